package com.alibaba.baichuan.android.trade.page;

// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): a Taobao page by its URL.

public class AlibcBasePage {

    private final String mUrl;

    AlibcBasePage(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
