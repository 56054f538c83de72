/*
 * Four-tab order filter bar in which each tab has an underline view and a label, kept in two
 * parallel lists at matching indices 0 to 3. A click on a tab's container goes through onClick to
 * onCallBack. That method moves the visible underline and the highlight colour from mCurrentItem
 * to the new index, updates the arrow icon on the first tab and notifies the listener.
 * setOnItemChange makes the same visual switch from code without notifying anyone. setPlatForm
 * only relabels the first tab.
 */
package com.lorneria.android.xqb.ui.phase2.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorneria.android.xqb.R;

import java.util.ArrayList;
import java.util.List;

public class OrderTabView extends LinearLayout implements View.OnClickListener {

    private OnItemClickListener mOnItemClickListener;
    /**
     * Underline views indexed like mTvViews; init fills both lists in the same order, so index i
     * refers to the same tab in each.
     */
    private List<View> mViews = new ArrayList<>();
    private List<TextView> mTvViews = new ArrayList<>();
    private ImageView mImgAll;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Index of the highlighted tab; it starts at 0, so the first tab counts as selected until a
     * click or setOnItemChange moves it.
     */
    private int mCurrentItem = 0;

    public OrderTabView(Context context) {
        super(context);
        init(context);
    }

    public OrderTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public OrderTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LinearLayout v = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_order_tab, this,true);
        mImgAll = v.findViewById(R.id.img_all);
        mViews.add(v.findViewById(R.id.vw_all));
        mViews.add(v.findViewById(R.id.vw_income));
        mViews.add(v.findViewById(R.id.vw_arrived));
        mViews.add(v.findViewById(R.id.vw_invalid));

        mTvViews.add(v.findViewById(R.id.tv_all));
        mTvViews.add(v.findViewById(R.id.tv_income));
        mTvViews.add(v.findViewById(R.id.tv_arrived));
        mTvViews.add(v.findViewById(R.id.tv_invalid));

        v.findViewById(R.id.rl_all).setOnClickListener(this);
        v.findViewById(R.id.rl_income).setOnClickListener(this);
        v.findViewById(R.id.rl_arrived).setOnClickListener(this);
        v.findViewById(R.id.rl_invalid).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each container id maps to the index its views were added at in init; a click on any
        // other view does nothing.
        switch (v.getId()) {
            case R.id.rl_all:
                onCallBack(0);
                break;
            case R.id.rl_income:
                onCallBack(1);
                break;
            case R.id.rl_arrived:
                onCallBack(2);
                break;
            case R.id.rl_invalid:
                onCallBack(3);
                break;
        }
    }

    /**
     * Resets only the arrow on the first tab to its downward selected icon; the tab highlight and
     * mCurrentItem stay as they are.
     */
    public void setReClickDismiss(){
        mImgAll.setImageResource(R.mipmap.ic_down_arrows_selected);
    }

    public void setOnItemChange(int index){
        // Indices at or past the tab count are ignored, and the current selection is left
        // unchanged.
        if (index >= mTvViews.size()){
            return;
        }
        // The old tab is hidden before the new one is shown, so when index equals mCurrentItem the
        // tab still ends up visible.
        mViews.get(mCurrentItem).setVisibility(GONE);
        mViews.get(index).setVisibility(VISIBLE);

        mTvViews.get(mCurrentItem).setTextColor(Color.parseColor("#282828"));
        mTvViews.get(index).setTextColor(Color.parseColor("#ED2C3F"));

        // Unlike a click, choosing the first tab from code always shows the downward arrow and
        // never the upward one.
        if(index == 0){
            mImgAll.setImageResource(R.mipmap.ic_down_arrows_selected);
        }else{
            mImgAll.setImageResource(R.mipmap.ic_down_arrows_normal);
        }


        mCurrentItem = index;
    }

    /**
     * The old underline is hidden before the new one is shown, so a re-click on the same tab
     * leaves it visible.
     */
    private void onCallBack(int index) {

        mViews.get(mCurrentItem).setVisibility(GONE);
        mViews.get(index).setVisibility(VISIBLE);

        mTvViews.get(mCurrentItem).setTextColor(Color.parseColor("#282828"));
        mTvViews.get(index).setTextColor(Color.parseColor("#ED2C3F"));

        //全部时需要判断是否选择的都是全部,如果是部分区域选择的则不处理
        if(index == 0){
            // The comparison runs before mCurrentItem is updated. This separates a repeat click on
            // the first tab, which shows the upward arrow, from a move onto it from another tab,
            // which shows the downward arrow.
            if(index == mCurrentItem){
                mImgAll.setImageResource(R.mipmap.ic_up_arrows_selected);
            }else{
                mImgAll.setImageResource(R.mipmap.ic_down_arrows_selected);
            }
        }else{
            mImgAll.setImageResource(R.mipmap.ic_down_arrows_normal);
        }

        if (null != mOnItemClickListener) {
            // isReClick is true when the clicked tab was already selected; for example, clicking
            // index 2 twice gives onItem(2, false) and then onItem(2, true). It has to be computed
            // before mCurrentItem is overwritten below.
            mOnItemClickListener.onItem(index,mCurrentItem == index);
        }

        mCurrentItem = index;

    }

    /**
     * 设置平台
     * @param platForm 平台
     */
    public void setPlatForm(String platForm){
        // Only the first tab's label changes. A known platform code picks its fixed label, and any
        // other string falls back to the default label for all platforms.
        TextView tvAll = mTvViews.get(0);
        if(tvAll == null){
            return;
        }
        if(platForm.equals("tb")){
           tvAll.setText("淘宝");
        }else if(platForm.equals("jd")){
            tvAll.setText("京东");
        }else if(platForm.equals("pdd")){
            tvAll.setText("拼多多");
        }else if(platForm.equals("mt")){
            tvAll.setText("美团");
        }else if(platForm.equals("elm")){
            tvAll.setText("饿了吗");
        }else if(platForm.equals("wph")){
            tvAll.setText("唯品会");
        }else{
            tvAll.setText("全部");
        }


    }

    /**
     * Receives the tab index, 0 to 3, and whether that tab was already selected when it was
     * clicked.
     */
    public interface OnItemClickListener {
        void onItem(int index,boolean isReClick);
    }
}
