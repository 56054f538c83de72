/*
 * Draws a row of up to six text tabs, with an indicator view under each of the first five, and
 * tracks which one is current. Labels come from the setTabText overloads. Selection changes either
 * through a tap, handled in onClick and reported to OnTabChangeListener only when the tab differs
 * from the current one, or through setCurrentIndex, which updates the views silently. Both paths
 * write mCurrentIndex, and initView selects the first tab before any listener can be attached.
 */
package com.lorneria.android.xqb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorneria.android.xqb.R;

public class CommonTabView extends LinearLayout implements View.OnClickListener {

    /**
     * 第一个选项页索引
     */
    public static final int INDEX_FIRST = 0;

    /**
     * 第二个选项页索引
     */
    public static final int INDEX_SECOND = 1;
    /**
     * 第三个选项页索引
     */
    public static final int INDEX_THIRD = 2;
    /**
     * 第四个选项页索引
     */
    public static final int INDEX_FOUR = 3;

    /**
     * 第五个选项页索引
     */
    public static final int INDEX_FIVE = 4;

    /**
     * 第六个选项页索引
     */
    public static final int INDEX_SIX = 5;

    /**
     * 第一个选项页 rv
     */
    private RelativeLayout mFirstTab;
    /**
     * 第二个选项页 rv
     */
    private RelativeLayout mSecondTab;
    /**
     * 第三个选项页 rv
     */
    private RelativeLayout mThirdTab;
    /**
     * 第四个选项页 rv
     */
    private RelativeLayout mFourthTab;

    /**
     * 第五个选项页 rv
     */
    private RelativeLayout mFiveTab;

    /**
     * 第六个选项页 rv
     */
    private RelativeLayout mSixTab;

    /**
     * 第一个选项页 tv
     */
    private TextView mFirstTabText;
    /**
     * 第二个选项页 tv
     */
    private TextView mSecondTabText;
    /**
     * 第三个选项页 tv
     */
    private TextView mThirdTabText;
    /**
     * 第四个选项页 tv
     */
    private TextView mFourthTabText;

    /**
     * 第五个选项页 tv
     */
    private TextView mFiveTabText;

    /**
     * 第六个选项页 tv
     */
    private TextView mSixTabText;


    /**
     * 第一个指示器
     */
    private View mFirstIndicator;
    /**
     * 第二个指示器
     */
    private View mSecondIndicator;
    /**
     * 第三个指示器
     */
    private View mThirdIndicator;
    /**
     * 第四个指示器
     */
    private View mFourthIndicator;

    /**
     * 第五个指示器
     */
    private View mFiveIndicator;

    /**
     * 第六个指示器
     */
    private View mSixIndicator;

    /**
     * Holds one of the INDEX_ constants; initialised to INDEX_FIRST and set again by initView, so
     * a first tap on the first tab produces no callback.
     */
    private int mCurrentIndex = INDEX_FIRST;
    /**
     * Checked for null before every call, so leaving it unset means taps change the views without
     * notifying anyone.
     */
    private OnTabChangeListener mOnTabChangeListener;

    public CommonTabView(Context context) {
        this(context, null);
    }

    public CommonTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs right after super, so the inflated children and the first-tab selection
        // exist before any constructor returns.
        initView(context);
    }

    /**
     * The first five tabs are looked up and given click handling here, and of the sixth only its
     * text. onClick and setCurrentIndex handle only those same five.
     */
    private void initView(Context context) {
        // With attachToRoot true the inflater returns the root passed in, so rootView is this view
        // and the cast holds.
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_common_tabview, this, true);

        //xml转换
        mFirstTab = rootView.findViewById(R.id.first_tab);
        mSecondTab = rootView.findViewById(R.id.second_tab);
        mThirdTab = rootView.findViewById(R.id.third_tab);
        mFourthTab = rootView.findViewById(R.id.fourth_tab);
        mFiveTab = rootView.findViewById(R.id.five_tab);

        mFirstTabText = rootView.findViewById(R.id.first_tab_text);
        mSecondTabText = rootView.findViewById(R.id.second_tab_text);
        mThirdTabText = rootView.findViewById(R.id.third_tab_text);
        mFourthTabText = rootView.findViewById(R.id.fourth_tab_text);
        mFiveTabText = rootView.findViewById(R.id.five_tab_text);
        // The sixth text is fetched so that the six-argument setTabText can label it.
        mSixTabText = rootView.findViewById(R.id.six_tab_text);

        mFirstIndicator = rootView.findViewById(R.id.first_indicator);
        mSecondIndicator = rootView.findViewById(R.id.second_indicator);
        mThirdIndicator = rootView.findViewById(R.id.third_indicator);
        mFourthIndicator = rootView.findViewById(R.id.fourth_indicator);
        mFiveIndicator = rootView.findViewById(R.id.five_indicator);

        //设置点击
        mFirstTab.setOnClickListener(this);
        mSecondTab.setOnClickListener(this);
        mThirdTab.setOnClickListener(this);
        mFourthTab.setOnClickListener(this);
        // The same handler instance serves every container, so onClick tells them apart by view
        // id; a container whose id has no case there is ignored.
        mFiveTab.setOnClickListener(this);

        //默认显示第一个位置
        setCurrentIndex(INDEX_FIRST);
    }

    /**
     * Index-based label update that covers indexes 0 to 3 only; any other index, including
     * INDEX_FIVE and INDEX_SIX, reaches the empty default and changes nothing.
     */
    public void setTabText(int index,String text){
        switch (index){
            case INDEX_FIRST:
                mFirstTabText.setText(text);
                break;
            case INDEX_SECOND:
                mSecondTabText.setText(text);
                break;
            case INDEX_THIRD:
                mThirdTabText.setText(text);
                break;
            case INDEX_FOUR:
                mFourthTabText.setText(text);
                break;
            default:

        }
    }

    /**
     * Sets the first four labels and leaves the fifth and sixth untouched.
     */
    public void setTabText(String tabText1,String tabText2,String tabText3,String tabText4){
        mFirstTabText.setText(tabText1);
        mSecondTabText.setText(tabText2);
        mThirdTabText.setText(tabText3);
        mFourthTabText.setText(tabText4);
    }

    /**
     * Applies the six labels in order, first argument to the first tab through sixth argument to
     * the sixth.
     */
    public void setTabText(String tabText1,String tabText2,String tabText3,String tabText4,String tabText5,String tabText6){
        mFirstTabText.setText(tabText1);
        mSecondTabText.setText(tabText2);
        mThirdTabText.setText(tabText3);
        mFourthTabText.setText(tabText4);
        mFiveTabText.setText(tabText5);
        mSixTabText.setText(tabText6);
    }

    /**
     * Maps each container id to its index; each case stores the index, refreshes the views through
     * setCurrentIndex and only then notifies the listener, so a listener reading the view sees the
     * new state. Tapping the tab that is already current does nothing. For example, with the first
     * tab current, tapping the container with id third_tab stores 2 and reports 2 once; tapping it
     * again reports nothing.
     */
    @Override
    public void onClick(View v) {
        // Switching on R.id values needs them to be compile-time constants, as they are in an
        // application module.
        switch (v.getId()) {
            case R.id.first_tab:
                //第一个位置
                if (mCurrentIndex != INDEX_FIRST) {
                    mCurrentIndex = INDEX_FIRST;
                    setCurrentIndex(mCurrentIndex);
                    if (mOnTabChangeListener != null) {
                        mOnTabChangeListener.onTabSelected(mCurrentIndex);
                    }
                }
                break;
            case R.id.second_tab:
                //第二个位置
                if (mCurrentIndex != INDEX_SECOND) {
                    mCurrentIndex = INDEX_SECOND;
                    setCurrentIndex(mCurrentIndex);
                    if (mOnTabChangeListener != null) {
                        mOnTabChangeListener.onTabSelected(mCurrentIndex);
                    }
                }
                break;
            case R.id.third_tab:
                //第三个位置
                if (mCurrentIndex != INDEX_THIRD) {
                    mCurrentIndex = INDEX_THIRD;
                    setCurrentIndex(mCurrentIndex);
                    if (mOnTabChangeListener != null) {
                        mOnTabChangeListener.onTabSelected(mCurrentIndex);
                    }
                }
                break;
            case R.id.fourth_tab:
                //第四个位置
                if (mCurrentIndex != INDEX_FOUR) {
                    mCurrentIndex = INDEX_FOUR;
                    setCurrentIndex(mCurrentIndex);
                    if (mOnTabChangeListener != null) {
                        mOnTabChangeListener.onTabSelected(mCurrentIndex);
                    }
                }
                break;
            case R.id.five_tab:
                //第五个位置
                if (mCurrentIndex != INDEX_FIVE) {
                    mCurrentIndex = INDEX_FIVE;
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
     * Sets the selected flag on exactly one of the five tab texts and shows only its indicator;
     * the others become INVISIBLE rather than GONE, so they keep their space and the row does not
     * shift. For example, index 3 selects the fourth text and shows the fourth indicator while the
     * other four are hidden. The sixth text is never touched here, an index with no case is stored
     * but leaves the views unchanged, and no listener is called.
     */
    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
        switch (mCurrentIndex) {
            case INDEX_FIRST:
                mFirstTabText.setSelected(true);
                mSecondTabText.setSelected(false);
                mThirdTabText.setSelected(false);
                mFourthTabText.setSelected(false);
                mFiveTabText.setSelected(false);
                mFirstIndicator.setVisibility(VISIBLE);
                mSecondIndicator.setVisibility(INVISIBLE);
                mThirdIndicator.setVisibility(INVISIBLE);
                mFourthIndicator.setVisibility(INVISIBLE);
                mFiveIndicator.setVisibility(INVISIBLE);
                break;
            case INDEX_SECOND:
                mFirstTabText.setSelected(false);
                mSecondTabText.setSelected(true);
                mThirdTabText.setSelected(false);
                mFourthTabText.setSelected(false);
                mFiveTabText.setSelected(false);
                mFirstIndicator.setVisibility(INVISIBLE);
                mSecondIndicator.setVisibility(VISIBLE);
                mThirdIndicator.setVisibility(INVISIBLE);
                mFourthIndicator.setVisibility(INVISIBLE);
                mFiveIndicator.setVisibility(INVISIBLE);
                break;
            case INDEX_THIRD:
                mFirstTabText.setSelected(false);
                mSecondTabText.setSelected(false);
                mThirdTabText.setSelected(true);
                mFourthTabText.setSelected(false);
                mFiveTabText.setSelected(false);
                mFirstIndicator.setVisibility(INVISIBLE);
                mSecondIndicator.setVisibility(INVISIBLE);
                mThirdIndicator.setVisibility(VISIBLE);
                mFourthIndicator.setVisibility(INVISIBLE);
                mFiveIndicator.setVisibility(INVISIBLE);
                break;
            case INDEX_FOUR:
                mFirstTabText.setSelected(false);
                mSecondTabText.setSelected(false);
                mThirdTabText.setSelected(false);
                mFourthTabText.setSelected(true);
                mFiveTabText.setSelected(false);
                mFirstIndicator.setVisibility(INVISIBLE);
                mSecondIndicator.setVisibility(INVISIBLE);
                mThirdIndicator.setVisibility(INVISIBLE);
                mFourthIndicator.setVisibility(VISIBLE);
                mFiveIndicator.setVisibility(INVISIBLE);
                break;
            case INDEX_FIVE:
                mFirstTabText.setSelected(false);
                mSecondTabText.setSelected(false);
                mThirdTabText.setSelected(false);
                mFourthTabText.setSelected(false);
                mFiveTabText.setSelected(true);
                mFirstIndicator.setVisibility(INVISIBLE);
                mSecondIndicator.setVisibility(INVISIBLE);
                mThirdIndicator.setVisibility(INVISIBLE);
                mFourthIndicator.setVisibility(INVISIBLE);
                mFiveIndicator.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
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
