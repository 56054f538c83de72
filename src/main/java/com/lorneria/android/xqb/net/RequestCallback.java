/*
 * Receives one request's outcome: only onSuccess is abstract, the other hooks are no-ops, and the
 * implementing class's type argument selects the parsed result type.
 */
package com.lorneria.android.xqb.net;

import com.lorneria.android.xqb.net.core.BeanParserRequester;

import okhttp3.Headers;

@FunctionalInterface
public interface RequestCallback<T> extends BeanParserRequester.BeanTypeResolver<T> {

    void onSuccess(T t);

    default void onFailure(int code, String message) {
    }

    default void onError(int code, Throwable t) {
    }

    default void onHeadersReceived(Headers headers) {
    }

    int FAILURE_PARSE_EXCEPTION = -2147483646;
}
