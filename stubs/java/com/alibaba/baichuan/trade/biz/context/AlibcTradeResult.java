package com.alibaba.baichuan.trade.biz.context;

// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): the result handed to
// AlibcTradeCallback.onTradeSuccess.

public class AlibcTradeResult {
}
