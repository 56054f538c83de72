/*
 * Lists items that can be exchanged for gold. Each row shows its money value and a button whose
 * text comes from string_gold_exchange. A tap on the button passes that row's item to the listener
 * set through setOnListener.
 */
package com.lorneria.android.xqb.ui.phase2.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.ui.phase2.entity.GoldShopEntity;

public class GoldShopAdapter extends BaseQuickAdapter<GoldShopEntity, BaseViewHolder> implements LoadMoreModule {
    private Context mContext;
    /**
     * Null until setOnListener is called. Until then, button taps are dropped.
     */
    private OnItemClickListener mClickListener;

    public GoldShopAdapter(Context context) {
        super(R.layout.item_gold_shop);
        mContext = context;
    }

    @Override
    protected void convert(@Nullable BaseViewHolder holder, @Nullable GoldShopEntity item) {
        // The gold count is turned into text before it is formatted into the string_gold_exchange
        // resource.
        holder.setText(R.id.tv_item_click, String.format(mContext.getString(R.string.string_gold_exchange), item.getGoldCount() + ""));
        holder.setText(R.id.tv_shop_gold, item.getMoney());
        // The listener is set again on every bind, so a reused row always reports the item bound
        // to it now.
        holder.getView(R.id.tv_item_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) mClickListener.onClick(item);
            }
        });
    }


    public void setOnListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(GoldShopEntity item);
    }

}
