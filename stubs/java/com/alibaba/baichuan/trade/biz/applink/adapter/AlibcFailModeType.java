package com.alibaba.baichuan.trade.biz.applink.adapter;

// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan).

public enum AlibcFailModeType {
    AlibcNativeFailModeJumpH5
}
