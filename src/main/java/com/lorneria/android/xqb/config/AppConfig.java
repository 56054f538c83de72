package com.lorneria.android.xqb.config;

/**
 * App-wide settings: the CSJ ad code ids, and values cached while the app runs.
 */
public class AppConfig {
    public static final String CSJ_SPLASH_ADVERT_ID = "YOUR_SPLASH_CODE_ID";
    public static final String CSJ_FULL_ADVERT_ID = "YOUR_FULL_CODE_ID";
    public static final String CSJ_APP_ID = "YOUR_CSJ_APP_ID";

    /** When the splash screen last went on to the main screen. */
    public static long mLastInTime;

    /** Landing pages of the home shortcuts, fetched once and kept for later clicks. */
    public static String sTbUrl;
    public static String sJdUrl;
    public static String sPddUrl;
}
