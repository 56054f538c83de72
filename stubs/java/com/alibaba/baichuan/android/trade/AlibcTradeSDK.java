package com.alibaba.baichuan.android.trade;

// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): initialisation, which
// here only records the application and succeeds.

import android.app.Application;

import com.ali.auth.third.core.context.KernelContext;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {

    public static InitState initState = new InitState();

    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        KernelContext.context = application;
        initState.initialized = true;
        callback.onSuccess();
    }

    public static class InitState {
        private boolean initialized;

        public boolean isInitialized() {
            return initialized;
        }
    }
}
