/*
 * Generic response wrapper: Jackson fills code, msg and a payload of type T read from "data", and
 * isSuccess decides from code and msg whether the call succeeded.
 */
package com.lorneria.android.xqb.ui.phase2.entity;

import com.lorneria.android.xqb.tools.utils.StringUtils;

import org.codehaus.jackson.annotate.JsonProperty;

public class BaseEntity<T>  {

    @JsonProperty("code")
    public String  code;
    @JsonProperty("msg")
    public String  msg;

    public int getCode() {
        // code is held as a String and parsed on each call, with Integer.MIN_VALUE passed as the
        // fallback argument.
        return StringUtils.parseInt(code, Integer.MIN_VALUE);
    }

    public String getMessage() {
        return msg==null ? "" : msg;
    }

    public void setMessage(String message) {
        this.msg = message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    @JsonProperty("data")
    private T data;

    public void setData(T data) {
        this.data = data;
    }

    /**
     * True when the parsed code is 1 or msg is SUCCESS in any case, e.g. code "0" with msg
     * "success" gives true; a null msg is stored back as "".
     */
    public boolean isSuccess() {
        msg = msg==null ? "" : msg;
        return 1 == getCode() || "SUCCESS".equals(msg.toUpperCase());
    }
}
