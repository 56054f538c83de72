/*
 * Declares only two loads, unlike the real TTAdNative, which also has loadRewardVideoAd and
 * others.
 */
package com.bytedance.sdk.openadsdk;

// Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk): loads ads.

public interface TTAdNative {

    void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout);

    void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener);

    interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }
}
