package com.lorneria.android.xqb.tools.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    // A null or non-numeric string, e.g. "abc" or " 1", gives defaultValue.
    public static int parseInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
