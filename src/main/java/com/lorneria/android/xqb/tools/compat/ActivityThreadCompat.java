/*
 * Reaches the hidden android.app.ActivityThread through reflection to get the current process name
 * and to set one of its private fields. Each reflected Method is looked up lazily on first use and
 * cached in a static field. Every lookup or invocation failure is swallowed and becomes a null
 * result. getCurrentProcessName first tries the static currentProcessName on API 18 and above,
 * then falls back to calling getProcessName on the object returned by currentActivityThread.
 */
package com.lorneria.android.xqb.tools.compat;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <p>
 * title : ActivityThreadCompat
 * </p>
 * <p>
 * description : ActivityThread 兼容类
 * </p>
 */
@SuppressLint("PrivateApi")
public class ActivityThreadCompat {

	private static final boolean DEBUG = false;
	private static final String TAG = "ActivityThreadCompat";

	private static Class<?> sClassActivityThread;
	private static Method sMtdCurrentActivityThread;
	private static Method sMtdGetProcessName;
	private static Method sMtdCurrentProcessName;

	static {
		try {
			// If the class cannot be loaded it stays null, and every method below then returns
			// null or does nothing.
			sClassActivityThread = Class.forName("android.app.ActivityThread");
		} catch (ClassNotFoundException e) {
		}
	}

	private ActivityThreadCompat() {

	}

	private static void reflectCurrentActivityThread() {
		if (sMtdCurrentActivityThread == null && sClassActivityThread != null) {
			try {
				Method m = sClassActivityThread.getMethod("currentActivityThread");
				m.setAccessible(true);
				sMtdCurrentActivityThread = m;
			} catch (NoSuchMethodException e) {
			}
		}
	}

	/**
	 * @return ActivityThread对象
	 */
	@SuppressLint("ObsoleteSdkInt")
	@Nullable
	public static Object currentActivityThread() {
		reflectCurrentActivityThread();
		Object ret = null;
		if (sMtdCurrentActivityThread != null) {
			try {
				// currentActivityThread is static, so null is passed as the receiver.
				ret = sMtdCurrentActivityThread.invoke(null);
			} catch (IllegalAccessException | InvocationTargetException e) {
			}
		}

		return ret;
	}

	private static void reflectGetProcessName() {
		if (sMtdGetProcessName == null && sClassActivityThread != null) {
			try {
				sMtdGetProcessName = sClassActivityThread.getMethod("getProcessName");
			} catch (NoSuchMethodException e) {
			}
		}
	}

	@Nullable
	private static String getProcessName(@NonNull Object activityThread) {
		reflectGetProcessName();
		String ret = null;
		if (sMtdGetProcessName != null) {
			try {
				ret = (String) sMtdGetProcessName.invoke(activityThread);
			} catch (IllegalAccessException | InvocationTargetException e) {
			}
		}

		return ret;
	}

	@SuppressLint("ObsoleteSdkInt")
	private static void reflectCurrentProcessName() {
		// Below API 18 the lookup is skipped, leaving sMtdCurrentProcessName null, so
		// currentProcessName returns null.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// 作为api18上下使用的
			return;
		}
		if (sMtdCurrentProcessName == null && sClassActivityThread != null) {
			try {
				sMtdCurrentProcessName = sClassActivityThread.getMethod("currentProcessName");
			} catch (NoSuchMethodException e) {
			}
		}
	}

	@Nullable
	private static String currentProcessName() {
		reflectCurrentProcessName();
		String ret = null;
		if (sMtdCurrentProcessName != null) {
			try {
				ret = (String) sMtdCurrentProcessName.invoke(null);
			} catch (IllegalAccessException | InvocationTargetException e) {
			}
		}

		return ret;
	}

	@Nullable
	public static String getCurrentProcessName() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// 作为api18上下使用的
			String currentProcessName = currentProcessName();
			// An empty name is treated like a missing one and falls through to the ActivityThread
			// route.
			if (!TextUtils.isEmpty(currentProcessName)) {
				return currentProcessName;
			}
		}
		Object currentActivityThread = currentActivityThread();
		if (currentActivityThread != null) {
			return getProcessName(currentActivityThread);
		}

		return null;
	}
	
	/**
	 * Sets ActivityThread's private mHiddenApiWarningShown flag to true on the current instance.
	 * Any failure, including a missing field or a null instance, is swallowed by the Throwable
	 * catch.
	 */
	public static void closeAndroidPDialog () {

		if (sClassActivityThread == null)
			return;
		try {
			Object object = currentActivityThread();
			Field declaredField = sClassActivityThread
					.getDeclaredField("mHiddenApiWarningShown");
			declaredField.setAccessible(true);
			declaredField.setBoolean(object, true);
			return;
		} catch (Throwable e) {
		}
	}
}
