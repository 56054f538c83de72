package com.lorneria.android.xqb.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.utils.ImageLoaderUtils;
import com.lorneria.android.xqb.utils.TextAndIconUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 分享海报: the goods image, title, prices and QR code laid out at the size given by the layout
 * params, and drawn into a bitmap by getBigImage.
 */
public class ShareImageView extends LinearLayout {

    private ImageView mBigImg;
    private ImageView mQrCode;
    private TextView mTitle;
    private TextView mCouponPrice;
    private TextView mPrice;
    private TextView mCouponMoney;
    /**
     * The preview passed to setBigImg; it is redrawn each time one of the two images has loaded.
     */
    private ImageView mTargetView;
    private Bitmap mBigImage;

    private final SimpleImageLoadingListener mLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (mTargetView != null) {
                mTargetView.setImageBitmap(getBigImage());
            }
        }
    };

    public ShareImageView(Context context) {
        this(context, null);
    }

    public ShareImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        // The saved JPEG has no alpha, so the poster gets a background of its own.
        setBackgroundColor(Color.WHITE);
        LayoutInflater.from(context).inflate(R.layout.layout_share_poster, this, true);
        mBigImg = findViewById(R.id.img_poster_big);
        mQrCode = findViewById(R.id.img_poster_qr);
        mTitle = findViewById(R.id.tv_poster_title);
        mCouponPrice = findViewById(R.id.tv_poster_coupon_price);
        mPrice = findViewById(R.id.tv_poster_price);
        mCouponMoney = findViewById(R.id.tv_poster_coupon);
        mPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * url is the address of the QR code image.
     */
    public void setOrCode(String url) {
        ImageLoader.getInstance().displayImage(url, mQrCode, ImageLoaderUtils.getDefaultOptions(), mLoadingListener);
    }

    public void setBigImg(String url, ImageView targetView) {
        mTargetView = targetView;
        ImageLoader.getInstance().displayImage(url, mBigImg, ImageLoaderUtils.getDefaultOptions(), mLoadingListener);
    }

    public void setData(String itemName, String itemCouponPrice, String itemPrice, String couponMoney) {
        mTitle.setText(itemName);
        mCouponPrice.setText(TextAndIconUtils.getFinishPriceStr(
                getContext().getString(R.string.label_finish_price_value, itemCouponPrice), 22));
        mPrice.setText(getContext().getString(R.string.label_old_price, itemPrice));
        mCouponMoney.setText(getContext().getString(R.string.label_coupon_value, couponMoney));
    }

    /**
     * Lays the poster out at its layout params' width and height and draws it. ShareGsActivity
     * also calls this from a worker thread, where views must not be touched; there the poster
     * drawn last on the main thread is returned.
     */
    public Bitmap getBigImage() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getLeft() + getMeasuredWidth(), getTop() + getMeasuredHeight());
            mBigImage = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(mBigImage));
        }
        return mBigImage;
    }
}
