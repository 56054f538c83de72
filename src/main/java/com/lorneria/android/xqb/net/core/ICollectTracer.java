/*
 * Callback contract for tracing a network request: start and end markers keyed by a name and URL,
 * a success hook that gets the raw okhttp Response with its ResponseInfo, and one hook for each
 * kind of failure.
 */
package com.lorneria.android.xqb.net.core;

import java.io.IOException;

import okhttp3.Response;

public interface ICollectTracer {

    public void onStartTracer(String name, String url);

    public  void onEndTracer(String name, String url);

    public  void onResponseSucessTracer(Response response, ResponseInfo responseInfo);

    /**
     * startTime is when the failed request started, from System.currentTimeMillis.
     */
    public  void onFailureTracer(long startTime, String url, IOException e);

    public  void onResponseBodyInvalidTracer(Response response);

    public  void onNetUnavailableTracer();

    public  void onResponseBodyErrTracer(Response response, Exception e);

    public  void onResponseParseErrTracer(Response response, Throwable throwable);

    /**
     * Gets only a status code and URL, with no Response object.
     */
    public  void onResponseCloseableInvalidTracer(int code, String url);



}
