package com.ali.auth.third.core.context;

// Stand-in for the Ali auth SDK (com.ali.auth.third): the application context, set when
// AlibcTradeSDK.asyncInit runs.

import android.content.Context;

public class KernelContext {

    public static Context context;

    public static Context getApplicationContext() {
        return context;
    }
}
