package com.alibaba.baichuan.android.trade.page;

// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): a shop's page.

public class AlibcShopPage extends AlibcBasePage {

    public AlibcShopPage(String shopId) {
        super("https://shop" + shopId + ".taobao.com");
    }
}
