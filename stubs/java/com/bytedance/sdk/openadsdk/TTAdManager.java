package com.bytedance.sdk.openadsdk;

// Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk).

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);

    void requestPermissionIfNecessary(Context context);
}
