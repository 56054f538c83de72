package com.alibaba.baichuan.trade.biz.login;

// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): Taobao sign-in. A plain
// stand-in: login always succeeds, with a user made up once per process.

import java.util.UUID;

public class AlibcLogin {

    private static final AlibcLogin sInstance = new AlibcLogin();

    private Session mSession;

    public static AlibcLogin getInstance() {
        return sInstance;
    }

    public void showLogin(AlibcLoginCallback callback) {
        if (mSession == null) {
            mSession = new Session();
            mSession.openId = UUID.randomUUID().toString().replace("-", "");
            mSession.nick = "tb" + mSession.openId.substring(0, 8);
        }
        callback.onSuccess(0, mSession.openId, mSession.nick);
    }

    public void logout(AlibcLoginCallback callback) {
        mSession = null;
        callback.onSuccess(3, null, null);
    }

    /** The signed-in user, or null. */
    public Session getSession() {
        return mSession;
    }

    public static class Session {
        public String openId;
        public String nick;
    }
}
