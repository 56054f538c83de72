/*
 * Multi-type list built on BaseMultiItemQuickAdapter, which picks the row layout from each
 * GoodsEntity's item type. Type 1 rows are goods cards with picture, title, sales, coupon, subsidy
 * and final price; tapping one opens GoodsDetailActivity. Type 2 rows pass the entity's keyword to
 * a GuessLikeView.
 */
package com.lorneria.android.xqb.ui.phase2.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.ui.GoodsDetailActivity;
import com.lorneria.android.xqb.ui.phase2.entity.GoodsEntity;
import com.lorneria.android.xqb.ui.phase2.view.GuessLikeView;
import com.lorneria.android.xqb.utils.DecimalUtils;
import com.lorneria.android.xqb.utils.ImageLoaderUtils;
import com.lorneria.android.xqb.utils.TextAndIconUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;

public class GoodsP2Adapter extends BaseMultiItemQuickAdapter<GoodsEntity, BaseViewHolder> implements LoadMoreModule {
    private Context mContext;

    public GoodsP2Adapter(Context context) {
        super();
        mContext = context;
        // The type ids 1 and 2 must match the item type the entities report, or their rows have no
        // layout here.
        addItemType(1, R.layout.layout_goods_item);
        addItemType(2, R.layout.item_hot_word);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, @Nullable GoodsEntity item) {
        Log.e("xxxxxxxxxxxxxx", new Gson().toJson(item));
        // A null item leaves the row unbound.
        if (item == null) return;
        if (baseViewHolder.getItemViewType() == 1) {
            ImageLoader.getInstance()
                    .displayImage(item.getItemPic(), (ImageView) baseViewHolder.getView(R.id.goods_icon), ImageLoaderUtils.getDefaultOptions());
            String goodsTitle = item.getItemTitle();
            if (!TextUtils.isEmpty(goodsTitle)) {
                // When MyApplication.isVerifyTime() is true the title is plain text. Otherwise
                // TextAndIconUtils merges it with the icon from getShopIconByType. An empty title
                // clears the view.
                if (MyApplication.isVerifyTime()) {
                    baseViewHolder.setText(R.id.goods_title, goodsTitle);
                } else {
                    baseViewHolder.setText(R.id.goods_title, TextAndIconUtils.getText(mContext, goodsTitle, item.getShopIconByType()));
                }
            } else {
                baseViewHolder.setText(R.id.goods_title, "");
            }
            // DecimalUtils.getAlreadySellStr formats the sales count before it goes into the label
            // resource.
            setFormatText(baseViewHolder.getView(R.id.sell_num), R.string.label_already_sell_num, DecimalUtils.getAlreadySellStr(item.getItemSale()));
            setFormatText(baseViewHolder.getView(R.id.tv_coupon_value),
                    R.string.label_coupon_value, item.getCouponMoney());
            setFormatText(baseViewHolder.getView(R.id.subsidy_value),
                    R.string.label_subsidy_value, item.getRebateMoney());
            // The final price is first formatted into label_finish_price_value. Then
            // TextAndIconUtils.getFinishPriceStr styles it, taking 16 as given.
            SpannableStringBuilder finishPriceStr = TextAndIconUtils.getFinishPriceStr(
                    mContext.getString(R.string.label_finish_price_value, item.getEndPrice()), 16);
            ((TextView) baseViewHolder.getView(R.id.finish_price_value)).setText(finishPriceStr);
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    // GoodsDetailActivity receives the item id under the key "extra_item_id".
                    intent.putExtra("extra_item_id", item.getItemId());
                    mContext.startActivity(intent);
                }
            });
        } else if (baseViewHolder.getItemViewType() == 2) {
            ((GuessLikeView) baseViewHolder.getView(R.id.guess_like_item)).setNewData(Arrays.asList(item.getKeyword()));
        }
    }

    /**
     * Formats the string resource with args and sets it as the text. A null TextView is skipped,
     * so a layout without that view does not fail.
     */
    public void setFormatText(TextView tv, int resId, Object... args) {
        if (tv != null) {
            tv.setText(mContext.getString(resId, args));
        }
    }
}
