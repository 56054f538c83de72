package com.lorneria.android.xqb.entity;

/**
 * Posted on the default EventBus with the code of a successful WeChat authorisation.
 */
public class EventWxLogin {

    private String mCode;

    public EventWxLogin(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
