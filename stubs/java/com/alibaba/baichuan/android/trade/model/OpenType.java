package com.alibaba.baichuan.android.trade.model;

// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan).

public enum OpenType {
    Auto, Native
}
