/*
 * Sort and filter bar for search results, with a combined tab, a sales tab, a price tab and a
 * coupon toggle. onClick updates the visuals and two fields, mSort and mShowCoupon, then tells the
 * listener with isPlatformChanged set to false. The caller reads the new values back through
 * getSort and getShowCoupon. reInit clears the highlight and arrows of all three sort tabs, after
 * which each sort branch marks its own tab. reSet returns everything to the default without
 * notifying the listener.
 */
package com.lorneria.android.xqb.ui.phase2.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorneria.android.xqb.R;

public class SearchSortView extends LinearLayout implements View.OnClickListener {
    private TextView mTvTogether;
    private TextView mTvSales;
    private TextView mTvPrices;
    private CheckBox mCheckBox;
    private TextView mTvShowCoupon;
    private ImageView mImgSalesSort;
    private ImageView mImgPriceSort;
    private OnCusItemClickListener mOnCusItemClickListener;

    /**
     * Coupon filter flag, toggled by either the checkbox or its label and exposed as 1 or 0 by
     * getShowCoupon.
     */
    private boolean mShowCoupon = false;
    /**
     * Sort code set in onClick: 0 for combined, 3 and 2 for the two sales directions, 4 and 5 for
     * the two price directions.
     */
    private int mSort = 0;

    public void setOnCusItemClickListener(OnCusItemClickListener onItemClickListener) {
        mOnCusItemClickListener = onItemClickListener;
    }

    public SearchSortView(Context context) {
        super(context);
        init(context);
    }

    public SearchSortView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchSortView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SearchSortView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LinearLayout v = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_search_sort, this, true);
        mTvTogether =  v.findViewById(R.id.tv_together);
        mTvSales =  v.findViewById(R.id.tv_sales);
        mTvPrices =  v.findViewById(R.id.tv_prices);
        mImgSalesSort =  v.findViewById(R.id.img_sales_sort);
        mImgPriceSort =  v.findViewById(R.id.img_prices_sort);
        mTvShowCoupon =  v.findViewById(R.id.tv_show_coupon);

        v.findViewById(R.id.tv_show_coupon).setOnClickListener(this);
        v.findViewById(R.id.cb_show_coupon).setOnClickListener(this);
        mCheckBox = v.findViewById(R.id.cb_show_coupon);
        v.findViewById(R.id.tv_together).setOnClickListener(this);
        v.findViewById(R.id.rl_sales).setOnClickListener(this);
        v.findViewById(R.id.rl_prices).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cb_show_coupon:
            // The checkbox and its label share this branch. The checkbox has already flipped
            // itself on click, so setChecked forces it back into agreement with the toggled field
            // in either case.
            case R.id.tv_show_coupon:
                //展示优惠券
                mShowCoupon = !mShowCoupon;
                mCheckBox.setChecked(mShowCoupon);
                if(mShowCoupon){
                    mTvShowCoupon.setTextColor(Color.parseColor("#ED2C3F"));
                }else{
                    mTvShowCoupon.setTextColor(Color.parseColor("#282828"));
                }
                itemChange();
                break;
            case R.id.rl_prices://价格
                reInit();
                mTvPrices.setTextColor(Color.parseColor("#ED2C3F"));
                // reInit leaves mSort alone, so repeated clicks alternate: coming from any other
                // sort gives 4, the next click gives 5, and the one after gives 4 again.
                if(mSort!=4){
                    mSort = 4;
                    mImgPriceSort.setImageResource(R.drawable.sort_down_to_up);
                }else{
                    mSort = 5;
                    mImgPriceSort.setImageResource(R.drawable.sort_up_to_down);
                }
                itemChange();
                break;
            case R.id.rl_sales:
                reInit();
                mTvSales.setTextColor(Color.parseColor("#ED2C3F"));
                // Follows the same pattern as price with the codes in the other order: the first
                // click gives 3 with the down-to-up icon, and a second click gives 2 with the
                // up-to-down icon.
                if(mSort!=3){
                    mSort = 3;
                    mImgSalesSort.setImageResource(R.drawable.sort_down_to_up);
                }else{
                    mSort = 2;
                    mImgSalesSort.setImageResource(R.drawable.sort_up_to_down);
                }
                itemChange();
                break;
            case R.id.tv_together://综合
                mSort = 0;
                reInit();
                mTvTogether.setTextColor(Color.parseColor("#ED2C3F"));
                itemChange();
                break;
        }
    }

    private void itemChange(){
        if(mOnCusItemClickListener!=null){
            // Passes false to tell this sort bar apart from SearchTabView, which reports platform
            // changes through the same interface with true.
            mOnCusItemClickListener.onCusItem(false);
        }
    }
    /**
     * Restores the combined sort with coupons off; unlike a click, it does not call the listener.
     */
    public void reSet(){//重置操作是默认情况
        reInit();
        mTvTogether.setTextColor(Color.parseColor("#ED2C3F"));
        mSort = 0;
        mShowCoupon = false;
        mCheckBox.setChecked(false);
        mTvShowCoupon.setTextColor(Color.parseColor("#282828"));
    }
    /**
     * Resets only the visuals; the caller sets mSort and highlights the chosen tab afterwards.
     */
    private void reInit(){
        mTvPrices.setTextColor(Color.parseColor("#282828"));
        mTvTogether.setTextColor(Color.parseColor("#282828"));
        mTvSales.setTextColor(Color.parseColor("#282828"));
        mImgSalesSort.setImageResource(R.drawable.sort_normal);
        mImgPriceSort.setImageResource(R.drawable.sort_normal);
    }

    public int getShowCoupon(){
        if(mShowCoupon){
            return 1;
        }else{
            return 0;
        }
    }
    public int getSort(){
        return mSort;
    }

    public interface OnCusItemClickListener{
        void onCusItem(boolean isPlatformChanged);
    }

}
