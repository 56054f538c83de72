package com.lorneria.android.xqb.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Result of binding WeChat; msg is shown to the user.
 */
public class WxBindEntity {

    @JsonProperty("flag")
    private boolean flag;

    @JsonProperty("msg")
    private String msg;

    public boolean isFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }
}
