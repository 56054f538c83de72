/*
 * Feeds a banner with image URLs. Each page is a plain ImageView built in code to fill the banner,
 * and binding loads that page's URL through the shared ImageLoader with the app's default options.
 */
package com.lorneria.android.xqb.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorneria.android.xqb.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class GoodsDetailBannerAdapter extends BannerAdapter<String, GoodsDetailBannerAdapter.BannerViewHolder> {

    public GoodsDetailBannerAdapter(List<String> datas) {
        super(datas);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {

        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Center crop fills the whole page and trims the overflow instead of leaving empty bands.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, String data, int position, int size) {

        // Any exception from the load is swallowed, so a bad entry leaves that page without a new
        // image and the banner keeps running.
        try {
            ImageLoader.getInstance().displayImage(data,
                    holder.imageView, ImageLoaderUtils.getDefaultOptions());
        } catch (Exception e) {
            //加载异常时忽略
        }
    }

    /**
     * Keeps the ImageView so binding needs no view lookup.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(@NonNull ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
