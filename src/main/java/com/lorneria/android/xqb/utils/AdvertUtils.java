/*
 * Loads and plays a full-screen video ad through the open ad SDK, using one lazily created shared
 * instance. showFullAdvert opens the fragment's progress dialog, builds a fresh ad loader, and
 * requests a vertical ad for the configured code id. When the ad loads, it is stored and given
 * interaction and download listeners. Once the video is cached, or after an advertised app is
 * installed, the stored ad is played and cleared. The caller's listener is told about errors,
 * caching, showing, completion and closing. The stored ad and the download-toast flag live on the
 * shared instance, so every request uses the same two fields.
 */
package com.lorneria.android.xqb.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.ali.auth.third.core.context.KernelContext;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.lorneria.android.xqb.config.AppConfig;
import com.lorneria.android.xqb.config.TTAdManagerHolder;
import com.lorneria.android.xqb.ui.fragment.BaseFragment;

public class AdvertUtils {
    private static String TAG = "AdvertUtils";
    /**
     * Created on the first getInstance call and never reset afterwards.
     */
    private static AdvertUtils sInstance;

    private TTAdNative mTTAdNative;
    /**
     * Set when the "downloading" toast is shown and cleared when the download goes idle, so that
     * toast appears once per active stretch.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Holds the loaded ad between the load callback and its first showing; it is nulled after
     * showing so the same ad plays once.
     */
    private TTFullScreenVideoAd mttFullVideoAd;

    public interface OnAdvertListener {
        void onError();

        void onVideoCache();

        void onAdShow();

        void onVideoComplete();

        void onAdClose();
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the inner test
     * stops two threads that both saw null from each creating one.
     */
    public static AdvertUtils getInstance() {
        if (sInstance == null) {
            synchronized (AdvertUtils.class) {
                if (sInstance == null) {
                    sInstance = new AdvertUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs on every showFullAdvert call, so each request replaces the previous loader. The
     * activity is used only for the permission request; the loader itself is built on the
     * application context.
     */
    private void init(Activity context) {
        // 创建TTAdNative对象
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        // 必须保证已经初始化
        TTAdManagerHolder.get().requestPermissionIfNecessary(context);
        mTTAdNative = ttAdManager.createAdNative(KernelContext.getApplicationContext());
    }


    /**
     * 显示全屏广告
     *
     * @param activity         当前页面
     * @param fragment         显示加载框的页面
     * @param onAdvertListener 广告回调
     */
    public void showFullAdvert(Activity activity, BaseFragment fragment, final OnAdvertListener onAdvertListener) {
        // This dialog is closed by the show, close, complete and skip callbacks; the load-error
        // path does not touch it.
        fragment.showProgressDialog(activity);
        init(activity);

        //step4:创建全屏广告请求参数AdSlot
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AppConfig.CSJ_FULL_ADVERT_ID)
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();


        //step5:请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            //错误回调
            @Override
            public void onError(int code, String message) {
                // String.valueOf turns a null message into the text "null" for the log line.
                Log.e(TAG, "Callback --> onError: " + code + ", " + String.valueOf(message));
                ToastUtils.showToast(message);
                onAdvertListener.onError();
            }

            //全屏广告加载成功回调
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.e(TAG, "Callback --> onFullScreenVideoAdLoad");
                // getAdType turns the numeric ad type into a readable label for the toast.
                ToastUtils.showToast("FullVideoAd loaded  广告类型：" + getAdType(ad.getFullVideoAdType()));
                // The ad is stored rather than shown here; playback waits for
                // onFullScreenVideoCached.
                mttFullVideoAd = ad;
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    //广告显示回调
                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "Callback --> FullVideoAd show");
                        ToastUtils.showToast("FullVideoAd show");
                        fragment.dismissProgressDialog();
                        onAdvertListener.onAdShow();
                    }

                    // Bar clicks are only logged and toasted; neither the dialog nor the caller's
                    // listener is involved.
                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "Callback --> FullVideoAd bar click");
                        ToastUtils.showToast("FullVideoAd bar click");
                    }

                    //广告关闭回调
                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "Callback --> FullVideoAd close");
                        ToastUtils.showToast("FullVideoAd close");
                        fragment.dismissProgressDialog();
                        onAdvertListener.onAdClose();
                    }

                    //广告播放完毕回调
                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "Callback --> FullVideoAd complete");
                        ToastUtils.showToast("FullVideoAd complete");
                        fragment.dismissProgressDialog();
                        onAdvertListener.onVideoComplete();
                    }

                    //广告跳过
                    @Override
                    public void onSkippedVideo() {
                        // A skip closes the dialog but sends nothing to the caller's listener.
                        Log.d(TAG, "Callback --> FullVideoAd skipped");
                        fragment.dismissProgressDialog();
                        ToastUtils.showToast("FullVideoAd skipped");
                    }
                });

                //step6:下载类广告的下载状态回调
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Resetting the flag lets the "downloading" toast appear again when a
                        // later download becomes active.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            ToastUtils.showToast("下载中，点击下载区域暂停", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        ToastUtils.showToast("下载暂停，点击下载区域继续", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        ToastUtils.showToast("下载失败，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        ToastUtils.showToast("下载完成，点击下载区域重新下载", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        ToastUtils.showToast("安装完成，点击下载区域打开", Toast.LENGTH_LONG);
                        // Once the app is installed the stored ad is shown and then cleared,
                        // unless the cached callback has already shown and cleared it.
                        if (mttFullVideoAd != null) {
                            mttFullVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                            mttFullVideoAd = null;
                        }
                    }
                });
            }

            //视频缓存成功回调
            @Override
            public void onFullScreenVideoCached() {
                // The caller is told about caching before the ad starts playing.
                onAdvertListener.onVideoCache();
                // The video is shown only after caching completes, then the reference is dropped
                // so it cannot be shown twice; an overlapping request may have shown it already.
                if (mttFullVideoAd != null) {
                    // The scene constant is passed with a null custom scene name.
                    mttFullVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    mttFullVideoAd = null;
                }
            }
        });
    }


    /**
     * Any value outside the three known constants takes the default branch, which still includes
     * the number; for example, type 7 gives the unknown-type label ending in type=7.
     */
    private String getAdType(int type) {
        switch (type) {
            case TTAdConstant.AD_TYPE_COMMON_VIDEO:
                return "普通全屏视频，type=" + type;
            case TTAdConstant.AD_TYPE_PLAYABLE_VIDEO:
                return "Playable全屏视频，type=" + type;
            case TTAdConstant.AD_TYPE_PLAYABLE:
                return "纯Playable，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }

}
