/*
 * Exposes a response's numeric code and message to tracers.
 */
package com.lorneria.android.xqb.net.core;

public interface ResponseInfo {

    public int getCode();

    public String getMessage();
}
