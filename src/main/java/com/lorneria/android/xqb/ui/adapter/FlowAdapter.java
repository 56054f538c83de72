/*
 * Shows a list of strings as text rows and reports the text of a tapped row to a callback. The
 * adapter works on the list passed to its constructor. setDatas clears and refills that same list
 * before telling the view to redraw. Each bind attaches a click listener that forwards the row's
 * text to the callback set through setOnItemClickCallback.
 */
package com.lorneria.android.xqb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.lorneria.android.xqb.R;

import java.util.List;

public class FlowAdapter extends RecyclerView.Adapter<FlowAdapter.FlowHolder> {

    private Context mContext;
    /**
     * Held by reference, so the adapter and the caller share one list.
     */
    private List<String> mList;
    private ItemClickCallback mItemCallback;

    public FlowAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public FlowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FlowHolder(mContext, parent, R.layout.layout_flow_item);
    }


    @Override
    public void onBindViewHolder(FlowHolder holder, int position) {
        final String content = mList.get(position);
        holder.text.setText(content);
        // A fresh listener is set on every bind, so a recycled row reports its current text,
        // captured in content.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemCallback.onItemClick(content);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Refills the caller's original list; passing that same list back keeps it as it is, and null
     * just empties it.
     */
    public void setDatas(List<String> list) {
        if (list != mList) {
            mList.clear();
            if(list!=null){
                mList.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickCallback(ItemClickCallback callback) {
        mItemCallback = callback;
    }

    /**
     * Receives the string shown in the tapped row.
     */
    public interface ItemClickCallback {
        void onItemClick(String text);
    }

    class FlowHolder extends RecyclerView.ViewHolder {
        private TextView text;

        public FlowHolder(Context context, ViewGroup root, @LayoutRes int layoutRes) {
            super(LayoutInflater.from(context).
                    inflate(layoutRes, root, false));
            text = itemView.findViewById(R.id.flow_text);
        }
    }
}
