/*
 * Banner adapter that shows each BannerEntity as a rounded image and opens its link when tapped.
 * The image is either loaded from a URL or a bundled drawable. The action taken depends on
 * bannerType and platformType.
 */
package com.lorneria.android.xqb.ui.phase2.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.ui.OpenTaoBaoActivity;
import com.lorneria.android.xqb.ui.phase2.entity.BannerEntity;
import com.lorneria.android.xqb.ui.view.XCRoundRectImageView;
import com.lorneria.android.xqb.utils.AppUtils;
import com.lorneria.android.xqb.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BanAdapter extends BannerAdapter<BannerEntity, BanAdapter.BannerViewHolder> {
    private Activity mActivity;

    public BanAdapter(Activity activity, List<BannerEntity> datas) {
        super(datas);
        mActivity = activity;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The page view is built in code with no layout inflation, and it fills the whole banner
        // page.
        XCRoundRectImageView imageView = new XCRoundRectImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerEntity data, int position, int size) {
        // FIT_XY set at bind time overrides the CENTER_CROP set at creation, so images are
        // stretched to fill the page.
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The imgUrl "default_item_flag" marks a placeholder banner. It shows the local
        // R.drawable.banner, and the check below makes tapping it do nothing.
        if (data.getImgUrl().equals(BannerEntity.DEFAULT_ITEM_FLAG)) {
            holder.imageView.setImageResource(R.drawable.banner);
        } else {
            ImageLoader.getInstance().displayImage(data.getImgUrl(), holder.imageView, ImageLoaderUtils.getDefaultOptions());
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!data.getImgUrl().equals(BannerEntity.DEFAULT_ITEM_FLAG)) {
                    // bannerType 0 opens the link in OpenTaoBaoActivity with the title "详情".
                    // bannerType 1 passes it to the AppUtils opener chosen by platformType: "tb",
                    // "jd" or "pdd". Any other type or platform does nothing.
                    if (data.getBannerType() == 0) {
                        OpenTaoBaoActivity.start(mActivity, "详情", data.getLinkUrl());
                    } else if (data.getBannerType() == 1) {
                        switch (data.getPlatformType()) {
                            case "tb":
                                AppUtils.openTb(mActivity, data.getLinkUrl());
                                break;
                            case "jd":
                                AppUtils.openJd(mActivity, data.getLinkUrl());
                                break;
                            case "pdd":
                                AppUtils.openPdd(mActivity, data.getLinkUrl());
                                break;
                        }
                    }
                }

            }
        });

    }

    /**
     * Keeps the image view so onBindView can reach it without a lookup.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        XCRoundRectImageView imageView;

        public BannerViewHolder(@NonNull XCRoundRectImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
