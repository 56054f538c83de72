package com.alibaba.baichuan.trade.biz.core.taoke;

// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): affiliate parameters;
// the stand-in opens pages as given, so nothing here is kept.

public class AlibcTaokeParams {

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
    }

    public AlibcTaokeParams setPid(String pid) {
        return this;
    }
}
