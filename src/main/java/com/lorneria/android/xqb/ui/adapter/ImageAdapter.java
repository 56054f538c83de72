/*
 * Feeds a banner with GoodsTopItemEntity items, showing each one's goodsPictureUrl in a full-size,
 * center-cropped XCRoundRectImageView built in code. Binding picks one of two sources. It shows a
 * bundled banner drawable when the URL equals the marker string default_item_flag, and otherwise
 * loads the picture through the shared ImageLoader.
 */
package com.lorneria.android.xqb.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.GoodsTopItemEntity;
import com.lorneria.android.xqb.ui.view.XCRoundRectImageView;
import com.lorneria.android.xqb.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<GoodsTopItemEntity, ImageAdapter.BannerViewHolder> {

    public ImageAdapter(List<GoodsTopItemEntity> datas) {
        super(datas);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {

        XCRoundRectImageView roundRectImageView = new XCRoundRectImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        roundRectImageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        roundRectImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(roundRectImageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, GoodsTopItemEntity data, int position, int size) {
        // An item whose URL is the literal marker default_item_flag gets the local banner image
        // and skips the network load; any other value is treated as an image URL.
        if (data.goodsPictureUrl.equals("default_item_flag")) {
            holder.imageView.setImageResource(R.drawable.banner);
        } else {
            ImageLoader.getInstance().displayImage(data.goodsPictureUrl,
                    holder.imageView, ImageLoaderUtils.getDefaultOptions());
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the page view created in onCreateHolder, so binding needs no lookup.
         */
        XCRoundRectImageView imageView;

        public BannerViewHolder(@NonNull XCRoundRectImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
