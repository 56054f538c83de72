/*
 * Binds each AddOrderEntity into item_add_order, showing its order number and whether binding it
 * succeeded.
 */
package com.lorneria.android.xqb.ui.phase2.adapter;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.ui.phase2.entity.AddOrderEntity;

public class AddOrderAdapter extends BaseQuickAdapter<AddOrderEntity, BaseViewHolder> implements LoadMoreModule {
    private Context mContext;

    public AddOrderAdapter(Context context) {
        super(R.layout.item_add_order);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, @Nullable AddOrderEntity addOrderEntity) {
        baseViewHolder.setText(R.id.tv_order_id, addOrderEntity.getOrderNo());
        // Only status 1 counts as success. Any other value, including 0 or an unknown code, shows
        // the failure text. The next statement picks between the two colours with the same test.
        baseViewHolder.setText(R.id.tv_order_status, addOrderEntity.getStatus() == 1 ? "绑定成功" : "绑定失败");
        baseViewHolder.setTextColor(R.id.tv_order_status,
                Color.parseColor(addOrderEntity.getStatus() == 1 ? "#0EB76F" : "#ED2C3F"));
    }
}
