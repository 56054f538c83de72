/*
 * Named HTTP status codes; value() gives the number, for example BadRequest.value() is 400.
 */
package com.lorneria.android.xqb.tools.utils;

/**
 * Http状态码
 */
public enum HttpStatus {

    OK(200),
    MultipleChoices(300),
    BadRequest(400),
    InSufficientStorage(507);

    private final int mValue;

    HttpStatus(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
