/*
 * Binds gold-coin records into item_gold_details, showing a title, a signed amount and a time.
 */
package com.lorneria.android.xqb.ui.phase2.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.ui.phase2.entity.GoldDetailsEntity;

public class DetailsAdapter extends BaseQuickAdapter<GoldDetailsEntity, BaseViewHolder> implements LoadMoreModule {
    private Context mContext;

    public DetailsAdapter(Context context) {
        super(R.layout.item_gold_details);
        mContext = context;
    }

    @Override
    protected void convert(@Nullable BaseViewHolder holder, @Nullable GoldDetailsEntity item) {
        holder.setText(R.id.tv_details_title, item.getTitle());
        // incomeType 1 counts as income and gets a "+" prefix with colour c_txt_ed. Any other
        // value gets "-" with c_txt_0e. For example, goldCount 50 shows as "+50" or "-50".
        if (item.getIncomeType() == 1) {
            holder.setText(R.id.tv_details_get, String.format("+%s", item.getGoldCount()));
            holder.setTextColorRes(R.id.tv_details_get, R.color.c_txt_ed);
        } else {
            holder.setText(R.id.tv_details_get, String.format("-%s", item.getGoldCount()));
            holder.setTextColorRes(R.id.tv_details_get, R.color.c_txt_0e);
        }
        // createTime is shown as received, with no formatting.
        holder.setText(R.id.tv_details_time, item.getCreateTime());
    }
}
