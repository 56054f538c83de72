package com.alibaba.baichuan.android.trade.callback;

// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan).

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
