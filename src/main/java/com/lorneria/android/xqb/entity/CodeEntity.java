package com.lorneria.android.xqb.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Text of the picture verification code, drawn on the device.
 */
public class CodeEntity {

    @JsonProperty("code")
    private String code;

    public String getCode() {
        return code;
    }
}
