/*
 * Formats numbers and masks strings for display, and reads the system status bar height; the
 * methods are static and keep no state.
 */
package com.lorneria.android.xqb.utils;

import android.content.Context;

import java.text.DecimalFormat;

public class DecimalUtils {

    public static String getTwoDecimalPlaces(float target) {
        // Always gives two fraction digits with DecimalFormat's default half-even rounding, so 1.5
        // gives "1.50".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(target);
    }

    public static String getAlreadySellStr(long alreadySellTotal) {
        // Only values strictly above 10000 are shown in units of 万 with one decimal, so 12345
        // gives "1.2万" while 10000 prints "10000".
        if (alreadySellTotal > 10000) {
            DecimalFormat df = new DecimalFormat("0.0");
            return df.format(alreadySellTotal / 10000f) + "万";
        } else {
            return String.valueOf(alreadySellTotal);
        }

    }

    public static String getHideStr(String str) {
        // Strings of four characters or fewer come back unmasked, and a null input throws here.
        if (str.length() <= 4) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        boolean isEmail = false;
        if (str.contains("@")) {
            isEmail = true;
        }
        String strFirst;
        String strLast;
        if (isEmail) {
            // For an email up to two characters are kept at each end of the part before "@", at
            // least one of it is masked, and the domain stays visible: "ab@qq.com" gives
            // "**@qq.com", "abc@qq.com" gives "a*c@qq.com".
            int keep = Math.min(2, (str.indexOf("@") - 1) / 2);
            strFirst = str.substring(0, keep);
            strLast = str.substring(str.indexOf("@") - keep);
        } else {
            // Strings without "@" keep two characters at each end, so "abcdefgh" becomes
            // "ab****gh".
            strFirst = str.substring(0, 2);
            strLast = str.substring(str.length() - 2);
        }
        // The star count equals whatever lies between the kept prefix and suffix.
        for (int i = 0; i < str.length() - strFirst.length() - strLast.length(); i++) {
            sb.append("*");
        }
        return strFirst + sb + strLast;
    }

    public static int getStatusBarHeight(Context context){
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name and returns 0 when no such
        // resource id is found.
        int resourceId = context.getResources().getIdentifier("status_bar_height","dimen","android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
