package com.bytedance.sdk.openadsdk;

// Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk). A plain stand-in: every
// load delivers, on the main thread, a blank ad that reports itself shown and then ended.

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTAdSdk {

    /** How long a splash ad stays before it reports its time over. */
    private static final int SPLASH_TIME = 1000;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private static final TTAdManager sAdManager = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new AdNative(context);
        }

        // Asks for nothing here; the real SDK may request runtime permissions it uses.
        @Override
        public void requestPermissionIfNecessary(Context context) {
        }
    };

    /**
     * Does nothing here and ignores the config; the real SDK must be initialised with it before
     * any ad loads.
     */
    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }

    private static class AdNative implements TTAdNative {
        private final Context mContext;

        AdNative(Context context) {
            mContext = context;
        }

        @Override
        public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
            sHandler.post(() -> {
                SplashAd ad = new SplashAd(new View(mContext));
                listener.onSplashAdLoad(ad);
                // The app sets the interaction listener while handling the load.
                if (ad.mListener == null) return;
                ad.mListener.onAdShow(ad.mView, ad.getInteractionType());
                sHandler.postDelayed(ad.mListener::onAdTimeOver, SPLASH_TIME);
            });
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
            sHandler.post(() -> {
                listener.onFullScreenVideoAdLoad(new FullScreenVideoAd());
                listener.onFullScreenVideoCached();
            });
        }
    }

    private static class SplashAd implements TTSplashAd {
        private final View mView;
        private AdInteractionListener mListener;

        SplashAd(View view) {
            mView = view;
        }

        @Override
        public View getSplashView() {
            return mView;
        }

        /** 3: opens a page, downloads nothing. */
        @Override
        public int getInteractionType() {
            return 3;
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
            mListener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }
    }

    /** Showing it plays nothing: it reports shown, played to the end and closed. */
    private static class FullScreenVideoAd implements TTFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener mListener;

        @Override
        public int getFullVideoAdType() {
            return TTAdConstant.AD_TYPE_COMMON_VIDEO;
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            mListener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String tag) {
            sHandler.post(() -> {
                if (mListener == null) return;
                mListener.onAdShow();
                mListener.onVideoComplete();
                mListener.onAdClose();
            });
        }
    }
}
