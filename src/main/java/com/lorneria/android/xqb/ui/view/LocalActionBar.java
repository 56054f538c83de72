/*
 * A title bar built from an inflated layout with a back button, a middle title, a right title and
 * a split line. Clicks on these children all reach this view's onClick. It forwards back button
 * and right title clicks to listeners that can be set at any time. The remaining setters restyle
 * or hide single children.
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

public class LocalActionBar extends LinearLayout implements View.OnClickListener {

    /**
     * Index values for setTitleText(int, String); any other index is ignored without error.
     */
    public static final int INDEX_MIDDLE_TITLE = 0;
    public static final int INDEX_RIGHT_TITLE = 1;

    private ImageView mBackBtn;
    private TextView mMiddleTitle;
    private TextView mRightTitle;
    private View mSplitLine;
    private RelativeLayout mMainLayout;
    private OnClickListener mBackBtnListener;
    private OnClickListener mRightTitleListener;

    public LocalActionBar(Context context) {
        this(context,null);
    }

    public LocalActionBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true, the inflater returns this view, so rootView is this bar and the
        // children are attached to it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_action_bar, this, true);
        mMainLayout = rootView.findViewById(R.id.main_layout);
        mBackBtn = rootView.findViewById(R.id.back_btn);
        mMiddleTitle = rootView.findViewById(R.id.middle_title);
        mRightTitle = rootView.findViewById(R.id.right_title);
        mSplitLine = rootView.findViewById(R.id.split_line);

        mBackBtn.setOnClickListener(this);
        // The middle title gets this listener too, but onClick has no case for its id, so its
        // clicks are not forwarded anywhere.
        mMiddleTitle.setOnClickListener(this);
        mRightTitle.setOnClickListener(this);
    }

    public void setTitleText(int index, String title) {
        switch (index) {
            case INDEX_MIDDLE_TITLE:
                mMiddleTitle.setText(title);
                break;
            case INDEX_RIGHT_TITLE:
                mRightTitle.setText(title);
                break;

        }
    }

    /**
     * Sets both titles in one call; a null here shows no text.
     */
    public void setTitleText(String title, String rightTitle) {
        mMiddleTitle.setText(title);
        mRightTitle.setText(rightTitle);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The listeners are read at click time, so they can be set or replaced after inflation. A
        // null listener swallows the click.
        switch (viewId) {
            case R.id.back_btn:
                if (mBackBtnListener != null){
                    mBackBtnListener.onClick(v);
                }
                break;
            case R.id.right_title:
                if (mRightTitleListener != null){
                    mRightTitleListener.onClick(v);
                }
                break;
        }
    }

    public void setBackBtnListener(OnClickListener listener) {
        this.mBackBtnListener = listener;
    }

    public void setRightTitleListener(OnClickListener listener) {
        this.mRightTitleListener = listener;
    }

    /**
     * Applies to the inner main layout, not to this outer LinearLayout.
     */
    public void setActionBarBackground(int res) {
        mMainLayout.setBackgroundResource(res);
    }

    public void setMiddleTitleColor(int color) {
        mMiddleTitle.setTextColor(color);
    }

    public void setRightTitleColor(int color) {
        mRightTitle.setTextColor(color);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setRightTitleVisibility(int visibility) {
        mRightTitle.setVisibility(visibility);
    }

    public void setSplitLineVisibility(int visibility) {
        mSplitLine.setVisibility(visibility);
    }
}
