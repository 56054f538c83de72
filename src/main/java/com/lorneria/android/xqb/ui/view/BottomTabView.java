/*
 * Draws a four-tab bottom bar and tracks which tab is current. initView inflates the bar into this
 * LinearLayout, routes clicks on each tab container to onClick, and selects the home tab. onClick
 * updates state and notifies OnTabChangeListener only when a different tab is tapped, while
 * setCurrentIndex changes the visual selection without notifying anyone. mCurrentIndex is the one
 * piece of shared state, written by both paths.
 */
package com.lorneria.android.xqb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorneria.android.xqb.R;

public class BottomTabView extends LinearLayout implements View.OnClickListener {

    /**
     * Tab indexes passed to setCurrentIndex and reported to OnTabChangeListener; they are matched
     * in switch statements, so each must stay distinct.
     */
    public static final int INDEX_HOME = 0;
    public static final int INDEX_MIJI = 1;
    public static final int INDEX_MSG = 2;
    public static final int INDEX_MY = 3;

    /**
     * 首页 rv
     */
    private RelativeLayout mHomeTab;
    /**
     * 秘籍 rv
     */
    private RelativeLayout mMijiTab;
    /**
     * 消息 rv
     */
    private RelativeLayout mMsgTab;
    /**
     * 我的 rv
     */
    private RelativeLayout mMyTab;

    /**
     * 首页 tv
     */
    private TextView mHomeTabText;
    /**
     * 秘籍 tv
     */
    private TextView mMijiTabText;
    /**
     * 消息 tv
     */
    private TextView mMsgTabText;
    /**
     * 我的 tv
     */
    private TextView mMyTabText;

    /**
     * 首页icon
     */
    private ImageView mHomeIcon;
    /**
     * 秘籍icon
     */
    private ImageView mMijiIcon;
    /**
     * 消息 icon
     */
    private ImageView mMsgIcon;
    /**
     * 我的 icon
     */
    private ImageView mMyIcon;

    /**
     * Starts at INDEX_HOME and is set again by initView, so a first tap on the home tab produces
     * no callback.
     */
    private int mCurrentIndex = INDEX_HOME;
    /**
     * Null until setOnTabChangeListener is called; the initial home selection happens in the
     * constructor, before any listener can be attached, so it is never reported.
     */
    private OnTabChangeListener mOnTabChangeListener;

    public BottomTabView(Context context) {
        this(context, null);
    }

    public BottomTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true returns the root passed in, so rootView is this view
        // and the cast holds.
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_bottom_tabview, this, true);

        //xml转换
        mHomeTab = rootView.findViewById(R.id.home_tab);
        mMijiTab = rootView.findViewById(R.id.miji_tab);
        mMsgTab = rootView.findViewById(R.id.msg_tab);
        mMyTab = rootView.findViewById(R.id.my_tab);

        mHomeTabText = rootView.findViewById(R.id.home_tab_text);
        mMijiTabText = rootView.findViewById(R.id.miji_tab_text);
        mMsgTabText = rootView.findViewById(R.id.msg_tab_text);
        mMyTabText = rootView.findViewById(R.id.my_tab_text);

        mHomeIcon = rootView.findViewById(R.id.home_icon);
        mMijiIcon = rootView.findViewById(R.id.miji_icon);
        mMsgIcon = rootView.findViewById(R.id.msg_icon);
        mMyIcon = rootView.findViewById(R.id.my_icon);

        //设置点击
        mHomeTab.setOnClickListener(this);
        mMijiTab.setOnClickListener(this);
        mMsgTab.setOnClickListener(this);
        mMyTab.setOnClickListener(this);

        //默认显示首页
        setCurrentIndex(INDEX_HOME);
    }


    /**
     * Dispatches on the clicked container's id. Each case first checks that the tab differs from
     * the current one, so repeated taps on the selected tab neither redraw nor call the listener;
     * the views are updated before the listener runs, so a listener reading the bar sees the new
     * tab. For example, with home current, tapping the message tab stores 2, selects its text and
     * icon, then reports 2.
     */
    @Override
    public void onClick(View v) {
        // Switching on R.id values needs them to be compile-time constants, as they are in an
        // application module.
        switch (v.getId()) {
            case R.id.home_tab:
                //首页
                if (mCurrentIndex != INDEX_HOME) {
                    mCurrentIndex = INDEX_HOME;
                    setCurrentIndex(mCurrentIndex);
                    if (mOnTabChangeListener != null) {
                        mOnTabChangeListener.onTabSelected(mCurrentIndex);
                    }
                }
                break;
            case R.id.miji_tab:
                //秘籍
                if (mCurrentIndex != INDEX_MIJI) {
                    mCurrentIndex = INDEX_MIJI;
                    setCurrentIndex(mCurrentIndex);
                    if (mOnTabChangeListener != null) {
                        mOnTabChangeListener.onTabSelected(mCurrentIndex);
                    }
                }
                break;
            case R.id.msg_tab:
                //消息
                if (mCurrentIndex != INDEX_MSG) {
                    mCurrentIndex = INDEX_MSG;
                    setCurrentIndex(mCurrentIndex);
                    if (mOnTabChangeListener != null) {
                        mOnTabChangeListener.onTabSelected(mCurrentIndex);
                    }
                }
                break;
            case R.id.my_tab:
                //我的
                if (mCurrentIndex != INDEX_MY) {
                    mCurrentIndex = INDEX_MY;
                    setCurrentIndex(mCurrentIndex);
                    if (mOnTabChangeListener != null) {
                        mOnTabChangeListener.onTabSelected(mCurrentIndex);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Public entry for switching tabs from code; it does not call the listener. Every case writes
     * the selected flag of all four text and icon pairs, so exactly one pair ends up selected. An
     * index outside 0 to 3 is stored in mCurrentIndex but matches no case and leaves the views as
     * they were.
     */
    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
        switch (mCurrentIndex) {
            case INDEX_HOME:
                mHomeTabText.setSelected(true);
                mHomeIcon.setSelected(true);
                mMijiTabText.setSelected(false);
                mMijiIcon.setSelected(false);
                mMsgTabText.setSelected(false);
                mMsgIcon.setSelected(false);
                mMyTabText.setSelected(false);
                mMyIcon.setSelected(false);
                break;
            case INDEX_MIJI:
                mHomeTabText.setSelected(false);
                mHomeIcon.setSelected(false);
                mMijiTabText.setSelected(true);
                mMijiIcon.setSelected(true);
                mMsgTabText.setSelected(false);
                mMsgIcon.setSelected(false);
                mMyTabText.setSelected(false);
                mMyIcon.setSelected(false);
                break;
            case INDEX_MSG:
                mHomeTabText.setSelected(false);
                mHomeIcon.setSelected(false);
                mMijiTabText.setSelected(false);
                mMijiIcon.setSelected(false);
                mMsgTabText.setSelected(true);
                mMsgIcon.setSelected(true);
                mMyTabText.setSelected(false);
                mMyIcon.setSelected(false);
                break;
            case INDEX_MY:
                mHomeTabText.setSelected(false);
                mHomeIcon.setSelected(false);
                mMijiTabText.setSelected(false);
                mMijiIcon.setSelected(false);
                mMsgTabText.setSelected(false);
                mMsgIcon.setSelected(false);
                mMyTabText.setSelected(true);
                mMyIcon.setSelected(true);
                mMyIcon.setSelected(true);
                break;
        }
    }

    /**
     * Replaces any previous listener; passing null is allowed and stops callbacks, since every
     * call site checks for null.
     */
    public void setOnTabChangeListener(OnTabChangeListener listener) {
        mOnTabChangeListener = listener;
    }

    /**
     * tab切换监听
     */
    public interface OnTabChangeListener {
        /**
         * tabbar change listener
         *
         * @param currentIndex current index
         */
        void onTabSelected(int currentIndex);
    }
}
