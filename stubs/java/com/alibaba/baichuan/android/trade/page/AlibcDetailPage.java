package com.alibaba.baichuan.android.trade.page;

// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): an item's page.

public class AlibcDetailPage extends AlibcBasePage {

    public AlibcDetailPage(String itemId) {
        super("https://item.taobao.com/item.htm?id=" + itemId);
    }
}
