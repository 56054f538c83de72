package com.lorneria.android.xqb.utils;

/**
 * Remembers, for the life of the process, whether the app was started through a splash screen.
 * A process the system killed in the background starts again with STATUS_FORCE_KILLED while it
 * restores the screen that was on top; BaseActivity then starts the app over from
 * SplashAdvertActivity. Both splash screens set STATUS_NORMAL.
 */
public class RestartUtils {
    public static final int STATUS_FORCE_KILLED = -1;
    public static final int STATUS_NORMAL = 2;

    private static final RestartUtils INSTANCE = new RestartUtils();

    private int mAppStatus = STATUS_FORCE_KILLED;

    private RestartUtils() {
    }

    public static RestartUtils getInstance() {
        return INSTANCE;
    }

    public int getAppStatus() {
        return mAppStatus;
    }

    public void setAppStatus(int appStatus) {
        mAppStatus = appStatus;
    }
}
