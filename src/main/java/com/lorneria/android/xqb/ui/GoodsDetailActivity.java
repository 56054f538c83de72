/*
 * Shows one goods item and lets the user buy through a coupon link or share it. onCreate reads the
 * item id from the intent and looks up the views, then fires two independent requests: the detail
 * request fills the banner, title, prices, coupon, shop scores and bottom buttons through
 * resolveData, and the image request appends the description pictures through descImage. The buy
 * and coupon buttons run getItemConvertUrl, which may first send the user to phone login or
 * account binding; isClick remembers that attempt so a later UserLoginEvent repeats the
 * conversion. A converted link opens either in the SDK page or in OpenTaoBaoActivity.
 */
package com.lorneria.android.xqb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.fastjson.JSON;
import com.jaeger.library.StatusBarUtil;
import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.entity.GoodsDetailEntity;
import com.lorneria.android.xqb.entity.GoodsItemImageEntity;
import com.lorneria.android.xqb.entity.ItemConvertEntity;
import com.lorneria.android.xqb.entity.ShopScoreEntity;
import com.lorneria.android.xqb.entity.UserLoginEvent;
import com.lorneria.android.xqb.net.MainRequestHelper;
import com.lorneria.android.xqb.net.RequestCallback;
import com.lorneria.android.xqb.tools.utils.IntentUtils;
import com.lorneria.android.xqb.tools.utils.JsonUtils;
import com.lorneria.android.xqb.tools.utils.MeasureUtils;
import com.lorneria.android.xqb.tools.utils.OsUtils;
import com.lorneria.android.xqb.tools.utils.StringUtils;
import com.lorneria.android.xqb.ui.adapter.GoodsDetailBannerAdapter;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.ui.phase2.ShareGsActivity;
import com.lorneria.android.xqb.ui.view.LocalActionBar;
import com.lorneria.android.xqb.utils.AlibcUtils;
import com.lorneria.android.xqb.utils.ImageLoaderUtils;
import com.lorneria.android.xqb.utils.TextAndIconUtils;
import com.lorneria.android.xqb.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品详情界面
 */

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "GoodsDetailActivity";
    private static final boolean DEBUG = false;
    /**
     * Intent key for the item id; both requests and the share screen use the value read from it.
     */
    public static final String EXTRA_ITEM_ID = "extra_item_id";

    private LocalActionBar mLocalActionBar;
    private Banner mTopBanner;
    private TextView mGoodsTitle;
    private TextView mOldPrice, mAlreadySellNum, mFinishPrice, mSubsidyValue, mCouponValue, mCouponLimitGap;
    private RelativeLayout mTakeCouponLayout;
    private ImageView mShopIcon, mShopType;
    private TextView mShopName, mGoodsDescValue, mShopServiceValue, mDeliveryServiceValue;
    private RelativeLayout mDefaultTopBannerView;
    private LinearLayout mDescImageLayout;
    private TextView mNoCouponNum, mCouponNum;
    private LinearLayout mNoCouponLayout, mCouponLayout;
    private TextView mGoHomeBtn;

    private String mItemId;
    /**
     * Starts empty, but resolveData replaces it with the response's topImage list, which may be
     * null; initBannerData checks for both null and empty.
     */
    private List<String> mBannerList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both requests below send this id, so it must be read before they start.
        mItemId = IntentUtils.getStringExtra(getIntent(), EXTRA_ITEM_ID);
        // Views are looked up before any request starts so that the callbacks can write into them.
        initView();
        // The two requests are not chained; detail data and description pictures can arrive in
        // either order because they fill separate views.
        getDetailInfo();
        getGoodsItemImage();
    }

    @Override
    protected Integer setupLayout() {
        return R.layout.layout_goods_detail_activity;
    }

    private void initView() {
        // 更改状态栏颜色
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.c_white), 0);
        mLocalActionBar = findViewById(R.id.local_action_bar);
        mLocalActionBar.setTitleText(getString(R.string.label_goods_detail_title), "");
        mLocalActionBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBanner = findViewById(R.id.detail_top_banner);
        mDefaultTopBannerView = findViewById(R.id.default_banner_view);
        mGoodsTitle = findViewById(R.id.goods_title);
        mOldPrice = findViewById(R.id.old_price);
        mAlreadySellNum = findViewById(R.id.already_sell_num);
        mFinishPrice = findViewById(R.id.finish_price_value);
        mSubsidyValue = findViewById(R.id.subsidy_value);
        mCouponValue = findViewById(R.id.coupon_value);
        mCouponLimitGap = findViewById(R.id.use_limit_value);
        mTakeCouponLayout = findViewById(R.id.take_coupon_layout);
        // The coupon row and the two bottom buttons all go to onClick, which dispatches by view
        // id.
        mTakeCouponLayout.setOnClickListener(this);
        mShopIcon = findViewById(R.id.shop_icon);
        mShopName = findViewById(R.id.shop_name);
        mGoodsDescValue = findViewById(R.id.goods_desc);
        mShopServiceValue = findViewById(R.id.shop_service);
        mDeliveryServiceValue = findViewById(R.id.delivery_service);
        mDescImageLayout = findViewById(R.id.detail_pic_layout);
        mShopType = findViewById(R.id.shop_type);

        mGoHomeBtn = findViewById(R.id.go_home_btn);
        mNoCouponLayout = findViewById(R.id.no_coupon_buy_layout);
        mCouponLayout = findViewById(R.id.coupon_buy_layout);
        mNoCouponNum = findViewById(R.id.no_coupon_num);
        mCouponNum = findViewById(R.id.coupon_num);

        mGoHomeBtn.setOnClickListener(this);
        mNoCouponLayout.setOnClickListener(this);
        mCouponLayout.setOnClickListener(this);
    }

    private void getDetailInfo() {
        // Every callback dismisses the dialog, so it is closed whichever way the request ends.
        showProgressDialog();
        MainRequestHelper.getGoodsDetail(this, mItemId, new RequestCallback<GoodsDetailEntity>() {
            @Override
            public void onSuccess(GoodsDetailEntity result) {
                dismissProgressDialog();
                resolveData(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgressDialog();
                ToastUtils.showToast(msg);
            }

            @Override
            public void onError(int code, Throwable exception) {
                dismissProgressDialog();
                ToastUtils.showToast(exception.toString());
            }
        });
    }

    private void resolveData(GoodsDetailEntity entity) {
        // A null result leaves every view as the layout defines it.
        if (entity == null) return;
        mBannerList = entity.topImage;
        initBannerData();
        String title = entity.itemTitle;
        if (TextUtils.isEmpty(title)) {
            title = entity.itemTitle;
        }
        if (!TextUtils.isEmpty(title)) {
            // When isVerifyTime is true the title is plain text; otherwise it is combined with the
            // icon for the shop type, the same resource later set on mShopType.
            if (MyApplication.isVerifyTime()) {
                mGoodsTitle.setText(title);
            } else {
                SpannableString spannableString = TextAndIconUtils.getText(MyApplication.appContext, title, entity.getShopIconByType());
                mGoodsTitle.setText(spannableString);
            }
        }

        mOldPrice.setText(getString(R.string.label_old_price, entity.itemPrice));
        mAlreadySellNum.setText(getString(R.string.label_already_sell_num, entity.itemSale));
        // The finish-price string is formatted from the resource first, then passed to
        // getFinishPriceStr with the argument 20 to build the styled text.
        SpannableStringBuilder spannableStringBuilder = TextAndIconUtils.getFinishPriceStr(getString(R.string.label_finish_price_value, entity.itemFinishPrice), 20);
        mFinishPrice.setText(spannableStringBuilder);
        mSubsidyValue.setText(getString(R.string.label_subsidy_value, entity.subsidyMoney));
        // Without a coupon amount the whole coupon row is hidden, so its click can't start a
        // conversion; with one, couponMoney "5" shows as "￥5" and the validity as "start - end"
        // from the two time fields.
        if (StringUtils.isEmpty(entity.couponMoney)) {
            mTakeCouponLayout.setVisibility(View.GONE);
        } else {
            mCouponValue.setText(String.format("￥%s", entity.couponMoney));
            mCouponLimitGap.setText(String.format("%s - %s", entity.couponStartTime, entity.couponEndTime));
        }

        // A shop picture is loaded only when the field is non-empty; otherwise the icon keeps its
        // layout image.
        if (!TextUtils.isEmpty(entity.shopPic)) {
            ImageLoader.getInstance().displayImage(entity.shopPic, mShopIcon, ImageLoaderUtils.getDefaultOptions());
        }
        mShopName.setText(entity.shopName);
        ShopScoreEntity shopScoreEntity = null;
        try {
            // shopScore is serialized back to JSON and parsed as ShopScoreEntity, turning whatever
            // shape the field holds into typed scores; if this throws or yields null, all three
            // score rows show "--" instead.
            shopScoreEntity = JsonUtils.getSafeObject(JSON.toJSONString(entity.shopScore), ShopScoreEntity.class);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (shopScoreEntity != null) {
            mGoodsDescValue.setText(getString(R.string.label_goods_desc, shopScoreEntity.descScore));
            mShopServiceValue.setText(getString(R.string.label_shop_service, shopScoreEntity.servScore));
            mDeliveryServiceValue.setText(getString(R.string.label_delivery_service, shopScoreEntity.postScore));
        } else {
            mGoodsDescValue.setText(getString(R.string.label_goods_desc, "--"));
            mShopServiceValue.setText(getString(R.string.label_shop_service, "--"));
            mDeliveryServiceValue.setText(getString(R.string.label_delivery_service, "--"));
        }

        mShopType.setImageResource(entity.getShopIconByType());
        // The left button shows the share rebate and the right button the end price, both through
        // the same price format.
        mNoCouponNum.setText(getString(R.string.label_price_format, entity.shareRebateMoney));
        mCouponNum.setText(getString(R.string.label_price_format, entity.itemEndPrice));
    }

    private void initBannerData() {
        // The banner is configured and started only with at least one image; for a null or empty
        // list the placeholder view is shown instead.
        if (mBannerList != null && mBannerList.size() > 0) {
            mTopBanner.setAdapter(new GoodsDetailBannerAdapter(mBannerList));
            mTopBanner.setIndicator(new CircleIndicator(this));
            mTopBanner.setIndicatorSelectedColorRes(R.color.C1);
            mTopBanner.setIndicatorNormalColorRes(R.color.C0);
            mTopBanner.setIndicatorSpace(BannerUtils.dp2px(8));
            mTopBanner.setIndicatorWidth((int) BannerUtils.dp2px(8), (int) BannerUtils.dp2px(8));
            mTopBanner.start();
            mDefaultTopBannerView.setVisibility(View.GONE);
        } else {
            mDefaultTopBannerView.setVisibility(View.VISIBLE);
        }
    }

    private void getGoodsItemImage() {
        MainRequestHelper.getGoodsDetailImage(this, mItemId, new RequestCallback<GoodsItemImageEntity>() {
            @Override
            public void onSuccess(GoodsItemImageEntity result) {
                // Only success is handled, so a failed request leaves the description section as
                // the layout defines it; each nested level is checked because any of them may be
                // missing.
                if (result != null && result.data != null && result.data.item != null) {
                    // descImage adds views, so the work is posted to the main thread.
                    OsUtils.runSafeMainThread(new Runnable() {
                        @Override
                        public void run() {
                            descImage(result.data.item.images);
                        }
                    });
                }
            }
        });
    }

    private void descImage(List<String> images) {
        // A null or empty list hides the whole picture section.
        if (images == null || images.size() < 1) {
            mDescImageLayout.setVisibility(View.GONE);
            return;
        }

        mDescImageLayout.setVisibility(View.VISIBLE);
        // Every picture is full width and 360dp tall; pictures after the first get a 10dp top
        // margin.
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) MeasureUtils.dp2px(this, 360));
        ViewGroup.LayoutParams viewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < images.size(); i++) {
            String image = images.get(i);
            // Empty entries are skipped, but i still counts them, so an empty first entry means
            // the first picture shown takes the margin branch.
            if (!TextUtils.isEmpty(image)) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(imageLayoutParams);
                if (i == 0) {
                } else {
                    itemLayoutParams.topMargin = (int) MeasureUtils.dp2px(this, 10);
                }
                imageView.setLayoutParams(viewLayoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // protocol-relative addresses get an https scheme
                if (!image.startsWith("http:") && !image.startsWith("https:")) {
                    image = "https:" + image;
                }
                ImageLoader.getInstance().displayImage(image, imageView, ImageLoaderUtils.getDefaultOptions());
                mDescImageLayout.addView(imageView, itemLayoutParams);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_coupon_buy_layout:
                // Sharing needs only the item id; no login check is made here.
                ShareGsActivity.start(this, mItemId);
                break;
            case R.id.coupon_buy_layout:
            // Both coupon entries take the same conversion path.
            case R.id.take_coupon_layout:
                getItemConvertUrl();
                break;
            case R.id.go_home_btn:
                // Opens the home screen and closes this one, so back does not return here.
                MainActivity.start(this);
                finish();
                break;
        }
    }

    private void getItemConvertUrl() {
        // Set before the login checks so that, if the user is sent away to log in, getUserInfo
        // retries once a UserLoginEvent arrives; it is cleared only after a successful conversion.
        isClick = true;
        if (!MyApplication.isLogin()) {
            Intent intent = new Intent(this, LoginPhoneActivity.class);
            // REORDER_TO_FRONT brings an existing LoginPhoneActivity instance forward instead of
            // stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            return;
        }

        // A logged-in user without a bound account is sent to LoginActivity to bind it before any
        // conversion request.
        if (!MyApplication.getUserEntity().isBindTaoBao()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }

        showProgressDialog();
        // The item id is sent with the "tb" argument, and the couponClickUrl of the response is
        // the link that gets opened.
        MainRequestHelper.itemConvert(this, "tb", mItemId, new RequestCallback<ItemConvertEntity>() {
            @Override
            public void onSuccess(ItemConvertEntity result) {
                dismissProgressDialog();
                gotoTaoBaoPage(result.couponClickUrl);
                isClick = false;
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissProgressDialog();
                ToastUtils.showToast("服务器异常");
            }

            @Override
            public void onError(int code, Throwable exception) {
                dismissProgressDialog();
                ToastUtils.showToast(exception.toString());
            }
        });
    }

    private void gotoTaoBaoPage(String url) {
        // Falls back to OpenTaoBaoActivity when the app is missing or the SDK is not initialised.
        if (!isInstallTaoBao()) {
            OpenTaoBaoActivity.start(this, url);
        } else {
            // Both SDK callbacks are empty, so the trade result has no effect on this screen.
            AlibcUtils.showPageByUrl(this, url, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                }

                @Override
                public void onFailure(int i, String s) {

                }
            });
        }
    }

    /**
     * getApplicationInfo throws when the package is absent, which is caught and gives false; when
     * it is present the answer depends on the SDK's initialised state.
     */
    public boolean isInstallTaoBao() {
        try {
            getPackageManager().getApplicationInfo("com.taobao.taobao", 0);
            return AlibcTradeSDK.initState.isInitialized();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isClick = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUserInfo(UserLoginEvent userLoginEvent) {
        if (isClick) {
            getItemConvertUrl();
        }
    }
}
