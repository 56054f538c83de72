/*
 * Three-tab platform selector whose underline views and labels sit in parallel lists at indices 0
 * to 2, each paired with a platform code in onClick. A click records the code in mPlatform and
 * moves the underline and highlight colour from mCurrentItem to the new index. It then calls the
 * shared SearchSortView listener with true, so the caller can tell a platform change from a sort
 * change. Callers read the result back through getPlatform and getCurrentItem.
 */
package com.lorneria.android.xqb.ui.phase2.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorneria.android.xqb.R;

import java.util.ArrayList;
import java.util.List;

public class SearchTabView extends LinearLayout implements View.OnClickListener {

    private SearchSortView.OnCusItemClickListener mOnCusItemClickListener;
    private List<View> mViews = new ArrayList<>();
    private List<TextView> mTvViews = new ArrayList<>();
    private int mCurrentItem = 0;
    /**
     * Starts as the code for index 0, matching mCurrentItem, so getPlatform gives a consistent
     * answer before any click.
     */
    private String mPlatform = "tb";

    public SearchTabView(Context context) {
        super(context);
        init(context);
    }

    public SearchTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SearchTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LinearLayout v = (LinearLayout)(LayoutInflater.from(context).inflate(R.layout.layout_search_tab, this,true));
        mViews.add(v.findViewById(R.id.vw_tb));
        mViews.add(v.findViewById(R.id.vw_pdd));
        mViews.add(v.findViewById(R.id.vw_jd));

        mTvViews.add(v.findViewById(R.id.tv_tb));
        mTvViews.add(v.findViewById(R.id.tv_pdd));
        mTvViews.add(v.findViewById(R.id.tv_jd));

        v.findViewById(R.id.rl_tb).setOnClickListener(this);
        v.findViewById(R.id.rl_pdd).setOnClickListener(this);
        v.findViewById(R.id.rl_jd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tb:
                onCallBack(0,"tb");
                break;
            case R.id.rl_pdd:
                onCallBack(1,"pdd");
                break;
            case R.id.rl_jd:
                onCallBack(2,"jd");
                break;
        }
    }


    public int getCurrentItem(){
        return mCurrentItem;
    }
    public String getPlatform(){
        return mPlatform;
    }
    /**
     * The fields are updated before the listener runs, so a listener that reads getPlatform or
     * getCurrentItem sees the new tab. Clicking the already selected tab still notifies.
     */
    private void onCallBack(int index,String platform) {
        mPlatform = platform;
        // The old underline is hidden first, so it stays visible when index equals mCurrentItem.
        mViews.get(mCurrentItem).setVisibility(GONE);
        mViews.get(index).setVisibility(VISIBLE);

        mTvViews.get(mCurrentItem).setTextColor(Color.parseColor("#282828"));
        mTvViews.get(index).setTextColor(Color.parseColor("#ED2C3F"));

        mCurrentItem = index;

        if (null != mOnCusItemClickListener) {
            mOnCusItemClickListener.onCusItem(true);
        }
    }

    public void setOnCusItemClickListener(SearchSortView.OnCusItemClickListener onItemClickListener) {
        mOnCusItemClickListener = onItemClickListener;
    }
}
