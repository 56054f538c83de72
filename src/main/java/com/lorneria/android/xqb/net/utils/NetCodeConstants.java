/*
 * Integer request result codes, where 1 means success and 4004 to 4008 mark network-unavailable,
 * failed, parse-failed, cancelled and data-error outcomes.
 */
package com.lorneria.android.xqb.net.utils;

public class NetCodeConstants {

    /**
     * 请求成功码
     */
    public  static final int CODE_SUCCESS = 1;

    /**
     * 请求失败
     */
    public static final int ERROR_CODE_FAILED = 4005;//请求失败
    /**
     * 解析失败
     */
    public static final int ERROR_CODE_PARSE_FAILED = 4006;//解析失败
    /**
     * 请求取消
     */
    public static final int ERROR_CODE_CANCEL_EXCEPTION = 4007;//请求取消
    /**
     *
     * 网络不可用
     */
    public static final int ERROR_CODE_NETWORK_INVALID = 4004;//网络不可用
    /**
     *
     * 数据异常
     */
    public static final int ERROR_CODE_DATA_ERROR = 4008;//数据异常
}
