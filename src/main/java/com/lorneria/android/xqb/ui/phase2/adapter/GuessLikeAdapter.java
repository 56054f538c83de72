/*
 * Shows each keyword string in item_guess_like. Tapping it starts SearchV2Activity with that
 * keyword.
 */
package com.lorneria.android.xqb.ui.phase2.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.ui.phase2.SearchV2Activity;

public class GuessLikeAdapter extends BaseQuickAdapter<String, BaseViewHolder> implements LoadMoreModule {
    private Context mContext;

    public GuessLikeAdapter(Context context) {
        super(R.layout.item_guess_like);
        mContext = context;
    }

    @Override
    protected void convert(@Nullable BaseViewHolder holder, @Nullable String item) {
        holder.setText(R.id.tv_guess_like, item);
        // Set on every bind, so a reused row searches for the keyword it shows now.
        holder.getView(R.id.tv_guess_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchV2Activity.start(mContext, item);
            }
        });
    }
}
