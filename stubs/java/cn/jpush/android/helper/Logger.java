package cn.jpush.android.helper;

// Stand-in for the JPush Android client (cn.jpush.android): its log helper, over android.util.Log.

import android.util.Log;

public class Logger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
