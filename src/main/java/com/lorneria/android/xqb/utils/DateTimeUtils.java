/*
 * Turns epoch times into date strings with java.text.SimpleDateFormat and reformats order
 * timestamps. The seconds-based and coupon helpers all end up in getDateStringByMilliSecond, which
 * uses Locale.US and the device's default time zone.
 */
package com.lorneria.android.xqb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {
    private static final String TAG = "DateTimeUtils";
    private static final boolean DEBUG = false;

    /**
     * PATTERN_YMD and PATTERN_YMD_HH_MM separate date parts with dots, while PATTERN_YMD_HH_MM_SS
     * uses dashes.
     */
    public static final String PATTERN_YMD = "yyyy.MM.dd";
    public static final String PATTERN_YMD_HH_MM = "yyyy.MM.dd HH:mm";
    public static final String PATTERN_YMD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    public static String getDateStringBySecond(long timeInSecond, String pattern) {
        // Scaled by 1000 for the millisecond formatter; a value of 1 formats as one second after
        // the epoch.
        return getDateStringByMilliSecond(timeInSecond * 1000, pattern);
    }

    // The given value is formatted as it is
    public static String getDateStringByMilliSecond(long time, String pattern) {
        // Any failure, such as an invalid or null pattern, gives an empty string instead of an
        // exception.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
            return simpleDateFormat.format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Both bounds are in seconds and share one pattern, and the result reads "start - end".
     */
    public static String getCouponLimit(long startTime, long endTime, String pattern) {
        String start = getDateStringBySecond(startTime, pattern);
        String end = getDateStringBySecond(endTime, pattern);
        return start + " - " + end;
    }

    public static String getOrderCreateTime(String originalTime, String originalPattern) {
        // Parsing uses the default locale and reads the input as GMT+8, but the output is rendered
        // in the device's default time zone. On a device set to GMT+8 the clock time stays the
        // same.
        SimpleDateFormat inputFormat = new SimpleDateFormat(originalPattern);
        inputFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            Date parsedDate = inputFormat.parse(originalTime);
            originalTime = getDateStringByMilliSecond(parsedDate.getTime(), PATTERN_YMD_HH_MM);
        } catch (ParseException e) {
        }

        // If parsing failed, this is the input string unchanged.
        return originalTime;
    }
}
