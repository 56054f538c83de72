package com.alibaba.baichuan.android.trade.model;

// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): how a page is shown;
// the stand-in opens every page the same way, so nothing here is kept.

import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;

public class AlibcShowParams {

    public AlibcShowParams() {
    }

    public AlibcShowParams(OpenType openType) {
    }

    public void setClientType(String clientType) {
    }

    public void setBackUrl(String backUrl) {
    }

    public void setOpenType(OpenType openType) {
    }

    public void setNativeOpenFailedMode(AlibcFailModeType mode) {
    }
}
