package com.lorneria.android.xqb.tools.log;

import android.util.Log;

/** Log util */
public class Clog {
	private static final String TAG = "xqb";

	private Clog(){}

    public static void i(String tag, String info){
		Log.i(TAG, getLogMsg(tag, info));
	}
	
	public static void d(String tag, String info){
		Log.d(TAG, getLogMsg(tag, info));
	}

	/**
	 * log the exception to logw(logcat)
	 * @param info error description
	 * @param e throwable
	 */
	public static void w(String info, Throwable e){
		Log.w(TAG, info, e);
	}

	/**
	 * log the exception to logw(logcat)
	 * @param info error description
	 * @param e  throwable
	 */
	public static void w(String tag, String info, Throwable e){
		Log.w(TAG, getLogMsg(tag, info), e);
	}
	public static void e(String tag, String info, Throwable e){
		Log.e(TAG, getLogMsg(tag, info), e);
	}

    public static void e(String tag, Throwable e){
        Log.e(TAG, getLogMsg(tag, ""), e);
    }

	public static void e(String tag, String info){
		Log.e(TAG, getLogMsg(tag,info));
	}


	private static String getLogMsg(String tag,String msg){
		return "[" + tag + "] " + msg;
	}
}
