/*
 * Converts amounts in hundredths to whole units. format rounds to at most one decimal through
 * getFixedText, so 1234 gives "12.3" and 100 gives "1", while calc returns the raw float.
 */
package com.lorneria.android.xqb.utils;

public class MoneyUtils {
    public static String format(int value) {
        return TextAndIconUtils.getFixedText((float) value / 100);
    }

    public static String format(long value) {
        return TextAndIconUtils.getFixedText((float) value / 100);
    }

    public static float calc(int value) {
        return (float) value / 100;
    }

    public static float calc(long value) {
        return (float) value / 100;
    }
}
