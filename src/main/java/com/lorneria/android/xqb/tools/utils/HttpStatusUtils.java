/*
 * Sorts integer HTTP status codes into ranges, using bounds taken from the HttpStatus enum.
 */
package com.lorneria.android.xqb.tools.utils;

/**
 * Http状态码
 */

public class HttpStatusUtils {

    /**
     * 判断当前错误是否是服务器问题,主要是根据错误码进行校验
     *
     * @param responseCode 服务器返回的错误码
     * @return true->是服务器原因/false->非服务器问题
     */
    public static boolean isServerError(int responseCode) {
        // Both ends are inclusive, so codes from BadRequest upward, client errors included, count
        // here as server errors, up to InSufficientStorage.
        return responseCode >= HttpStatus.BadRequest.value()
                && responseCode <= HttpStatus.InSufficientStorage.value();
    }

    /**
     * 判断OKHttp适配器请求是否处理成功,最主要是校验错误码
     *
     * @param responseCode 服务器返回的错误码
     * @return true->请求成功/false->请求失败
     */
    public static boolean isOkHttpSuccessfully(int responseCode) {
        // The range runs from OK inclusive to MultipleChoices exclusive, which is the 2xx success
        // range when the enum uses the standard codes.
        return responseCode >= HttpStatus.OK.value()
                && responseCode < HttpStatus.MultipleChoices.value();
    }
}
