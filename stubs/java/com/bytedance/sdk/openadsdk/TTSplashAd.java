package com.bytedance.sdk.openadsdk;

// Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk).

import android.view.View;

public interface TTSplashAd {

    View getSplashView();

    /** 4 is an ad that downloads an app. */
    int getInteractionType();

    void setSplashInteractionListener(AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
