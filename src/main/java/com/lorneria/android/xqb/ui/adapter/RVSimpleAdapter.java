/*
 * Base for single-layout lists: every position uses the layout id given to the constructor.
 * Subclasses fill a row through the two-argument convert, since the four-argument form drops
 * position and size.
 */
package com.lorneria.android.xqb.ui.adapter;

import android.content.Context;

import androidx.annotation.LayoutRes;

import java.util.List;

public abstract class RVSimpleAdapter<T> extends RvBaseAdapter<T> {

    private int mItemLayoutId;

    public abstract void convert(ViewHolder holder, T item);

    public RVSimpleAdapter(Context context, List datas, @LayoutRes int itemLayoutId) {
        super(context, datas);
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getLayoutId(int position, T item) {
        return mItemLayoutId;
    }

    @Override
    public void convert(ViewHolder holder, T item,int pos,int size) {
        convert(holder, item);
    }
}
