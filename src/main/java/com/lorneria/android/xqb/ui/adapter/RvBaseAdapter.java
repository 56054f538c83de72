package com.lorneria.android.xqb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list of items. Each item's layout id is also its view type, so
 * holders are only reused between rows of the same layout.
 */
public abstract class RvBaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;

    public RvBaseAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public abstract int getLayoutId(int position, T item);

    public abstract void convert(ViewHolder holder, T item, int pos, int size);

    @Override
    public int getItemViewType(int position) {
        return getLayoutId(position, mDatas.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position, getItemCount());
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Callers pass the same list they changed in place, so every row is bound again.
     */
    public void setDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Gives the list a linear layout manager, "horizontal" or otherwise vertical, and this
     * adapter.
     */
    public void attach(RecyclerView recyclerView, String orientation) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, "horizontal".equals(orientation)
                ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(this);
    }
}
