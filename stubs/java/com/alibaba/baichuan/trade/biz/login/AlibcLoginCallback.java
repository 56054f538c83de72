package com.alibaba.baichuan.trade.biz.login;

// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan).

public interface AlibcLoginCallback {
    /** status: 0 after a login, 3 after a logout. */
    void onSuccess(int status, String openId, String userNick);

    void onFailure(int code, String msg);
}
