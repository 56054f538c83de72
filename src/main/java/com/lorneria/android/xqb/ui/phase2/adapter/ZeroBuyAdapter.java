/*
 * Binds each ZeroBuyEntity into one item_zero_buy row of a BaseQuickAdapter list, with
 * LoadMoreModule so the list can page in more rows. The library calls convert for each row it
 * shows. convert fills the image, the title, the struck-through original price, the coupon, the
 * subsidy and the buyer count, then wires the buy view to the listener stored by setItemListener.
 * The Activity passed to the constructor is kept only to read string resources while binding.
 */
package com.lorneria.android.xqb.ui.phase2.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.ui.phase2.entity.ZeroBuyEntity;
import com.lorneria.android.xqb.utils.DecimalUtils;
import com.lorneria.android.xqb.utils.ImageLoaderUtils;
import com.lorneria.android.xqb.utils.TextAndIconUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ZeroBuyAdapter extends BaseQuickAdapter<ZeroBuyEntity, BaseViewHolder> implements LoadMoreModule {
    private Activity mActivity;

    public ZeroBuyAdapter(Activity activity) {
        super(R.layout.item_zero_buy);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, @Nullable ZeroBuyEntity item) {
        // A null item returns before any view is touched, so the row keeps whatever it showed
        // before.
        if (item == null) {
            return;
        }

        ImageLoader.getInstance().displayImage(item.getProductImg(), (ImageView) holder.getView(R.id.img_goods_icon), ImageLoaderUtils.getDefaultOptions());
        String goodsName = item.getProductName();
        if (TextUtils.isEmpty(goodsName)) {
            goodsName = item.getProductName();
        }
        // With an empty name the title is cleared, so a recycled row keeps no earlier title.
        if (!TextUtils.isEmpty(goodsName)) {
            // When MyApplication.isVerifyTime() is true the title is plain text; otherwise
            // TextAndIconUtils combines it with the drawable from item.getShopIconByType(), which
            // is taobao_shop for any unmatched source.
            if (MyApplication.isVerifyTime()) {
                holder.setText(R.id.tv_goods_title, goodsName);
            } else {
                holder.setText(R.id.tv_goods_title, TextAndIconUtils.getText(MyApplication.appContext, goodsName, item.getShopIconByType()));
            }
        } else {
            holder.setText(R.id.tv_goods_title, "");
        }
        holder.setText(R.id.tv_old_price, mActivity.getString(R.string.string_rmb)+item.getProductPrice());
        TextView textView = holder.getView(R.id.tv_old_price);
        // The strike-through flag is set on every bind because the same TextView is reused across
        // rows.
        textView.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG );
        holder.setText(R.id.tv_coupon_value, mActivity.getString(R.string.label_coupon_value, item.getTicketPrice()));

        holder.setText(R.id.tv_subsidy_value, mActivity.getString(R.string.label_subsidy_value, item.getSubsidizedPrice()));
        // The buyer count is first turned into display text by DecimalUtils.getAlreadySellStr,
        // then placed into the string_buy_count format.
        holder.setText(R.id.tv_buy_num, String.format(mActivity.getString(R.string.string_buy_count), DecimalUtils.getAlreadySellStr(item.getBuyersNumber())));

        View buy = holder.getView(R.id.tv_zero_buy);
        // A new listener is attached on each bind so it captures this row's item. mItemListener is
        // read at click time, so a listener set after binding still gets clicks, and with none set
        // the click is ignored.
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemListener != null) {
                    mItemListener.onClick(item);
                }
            }
        });
    }

    public void setItemListener(OnZeroItemClickListener itemListener) {
        this.mItemListener = itemListener;
    }

    private OnZeroItemClickListener mItemListener;

    public interface OnZeroItemClickListener {
        void onClick(ZeroBuyEntity item);
    }

}
