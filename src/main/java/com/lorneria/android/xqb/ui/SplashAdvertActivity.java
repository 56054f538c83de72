/*
 * Shows a splash ad from the TT ad SDK and then moves on to MainActivity. onCreate resets the
 * restart status, creates the ad loader and calls loadSplashAd, which requests an ad with the
 * AD_TIME_OUT limit. A load error, a timeout, a null ad, a skip and the end of the ad countdown
 * each call goToMainActivity, which starts MainActivity and finishes this screen. Once the
 * activity has been stopped, mForceGoMain makes the next onResume go straight to MainActivity.
 */
package com.lorneria.android.xqb.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lorneria.android.xqb.R;
import com.lorneria.android.xqb.config.AppConfig;
import com.lorneria.android.xqb.config.TTAdManagerHolder;
import com.lorneria.android.xqb.ui.base.BaseActivity;
import com.lorneria.android.xqb.utils.RestartUtils;
import com.lorneria.android.xqb.utils.ToastUtils;
import com.lorneria.android.xqb.utils.UIUtils;

public class SplashAdvertActivity extends BaseActivity {

    private static final String TAG = "SplashAdvertActivity";
    private FrameLayout mSplashContainer;
    private LinearLayout mLinWelcome;
    /**
     * Set in onStop and read in onResume, so returning to this screen after leaving it never
     * lingers on the splash.
     */
    private boolean mForceGoMain;
    /**
     * Milliseconds passed to loadSplashAd as the load timeout, after which onTimeout leads to
     * MainActivity.
     */
    private static final int AD_TIME_OUT = 3000;
    private TTAdNative mTTAdNative;


    /**
     * Never reassigned, so loadSplashAd always takes the branch without the express view size.
     */
    private boolean mIsExpress = false; //是否请求模板广告

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets RestartUtils to STATUS_NORMAL before anything else, as SplashScreenActivity's
        // onCreate also does.
        RestartUtils.getInstance().setAppStatus(RestartUtils.STATUS_NORMAL);

        mSplashContainer = findViewById(R.id.splash_container);
        mLinWelcome = findViewById(R.id.lin_welcome);

        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

        loadSplashAd();

        Log.e("xxxxxxxxxxxx", "onCreate ");
    }

    @Override
    protected Integer setupLayout() {
        return R.layout.activity_splash_advert;
    }

    @Override
    public void onBackPressed() {
        // A back press is forwarded only while the activity is not finishing, so presses during
        // the hand-off to MainActivity are ignored.
        if (!isFinishing()) {
            super.onBackPressed();
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SplashAdvertActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task so this splash starts as its
        // root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        // The check runs before super.onResume, and goToMainActivity finishes this activity right
        // away.
        if (mForceGoMain) {
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    private void loadSplashAd() {
        AdSlot adSlot;
        // Both branches ask for 1080x1920 images and deep-link support; only the express branch
        // also passes the screen width in dp and the height.
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp，请传入实际需要的大小，
            //比如：广告下方拼接logo、适配刘海屏等，需要考虑实际广告大小
            float expressViewWidth = UIUtils.getScreenWidthDp(this);
            float expressViewHeight = UIUtils.getHeight(this);
            adSlot = new AdSlot.Builder()
                    .setCodeId(AppConfig.CSJ_SPLASH_ADVERT_ID)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(AppConfig.CSJ_SPLASH_ADVERT_ID)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, String.valueOf(message));

                goToMainActivity();
            }

            @MainThread
            @Override
            public void onTimeout() {
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {

                Log.d(TAG, "开屏广告请求成功");
                if (ad == null) {
                    goToMainActivity();
                    return;
                }
                View view = ad.getSplashView();

                // If adding the ad view throws, the exception is swallowed and the welcome layout
                // stays visible, but the interaction listener below is still attached.
                try {
                    mSplashContainer.addView(view);
                    mLinWelcome.setVisibility(View.GONE);
                } catch (Exception e) {

                }
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        goToMainActivity();
                    }
                });
                // 下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * Finishing after the start keeps the splash out of the back stack.
     */
    private void goToMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    /**
     * These three hooks answer true, true and false to the base class, whose use of them is
     * defined in BaseActivity.
     */
    @Override
    protected boolean disableLoginCheck() {
        return true;
    }

    @Override
    protected boolean disablePermissionCheck() {
        return true;
    }

    @Override
    protected boolean isSupervisePushSupported() {
        return false;
    }
}
