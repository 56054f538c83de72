/*
 * Multi-type list of invited users. Type 1 rows show avatar, serial number, nickname and either a
 * success mark or a retry button. Type 2 rows use item_empty and bind nothing. Retry taps pass the
 * row's InviteEntity to the OnTryAgainListener set through setOnTryListener.
 */
package com.lorneria.android.xqb.ui.phase2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.ui.phase2.entity.InviteEntity;
import com.lorneria.android.xqb.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InviteAdapter extends BaseMultiItemQuickAdapter<InviteEntity, BaseViewHolder> implements LoadMoreModule {
    private Context mContext;
    /**
     * Null until setOnTryListener is called. Until then, retry taps are dropped.
     */
    private OnTryAgainListener mOnTryAgainListener;

    public InviteAdapter(Context context) {
        super();
        mContext = context;
        addItemType(1, R.layout.item_invite);
        addItemType(2, R.layout.item_empty);
    }

    @Override
    protected void convert(@Nullable BaseViewHolder baseViewHolder, @Nullable InviteEntity item) {
        if (baseViewHolder.getItemViewType() == 1) {
            ImageLoader.getInstance().displayImage(item.getHeadimgurl(), (ImageView) baseViewHolder.getView(R.id.img_invite_avatar), ImageLoaderUtils.getDefaultOptions());
            // The serial is the row's adapter position as text. It counts from 0 across every row
            // in the adapter, so the first row shows "0".
            baseViewHolder.setText(R.id.tv_invite_serial, "" + baseViewHolder.getAdapterPosition());
            baseViewHolder.setText(R.id.tv_invite_name, item.getWxNick());
            // inviteState 1 shows the success mark and hides retry; any other state does the
            // reverse. Both are set on every bind, so a reused row never keeps the previous row's
            // state.
            if (item.getInviteState() == 1) {
                baseViewHolder.setVisible(R.id.tv_invite_success, true);
                baseViewHolder.setVisible(R.id.tv_invite_again, false);
            } else {
                baseViewHolder.setVisible(R.id.tv_invite_success, false);
                baseViewHolder.setVisible(R.id.tv_invite_again, true);
            }
            // Reset on every bind, so the tap reports the entity bound now and not one from an
            // earlier use of the row.
            baseViewHolder.getView(R.id.tv_invite_again).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTryAgainListener != null) {
                        mOnTryAgainListener.onTry(item);
                    }
                }
            });
        }
    }

    public void setOnTryListener(OnTryAgainListener listener) {
        mOnTryAgainListener = listener;
    }

    public interface OnTryAgainListener {
        void onTry(InviteEntity item);
    }
}
