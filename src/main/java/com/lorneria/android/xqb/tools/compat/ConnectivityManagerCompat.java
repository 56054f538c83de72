/*
 * Fetches the system ConnectivityManager and the active network's NetworkInfo, turning any
 * exception from either call into a null result.
 */
package com.lorneria.android.xqb.tools.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * <p>
 * title : ConnectivityManager兼容类
 * </p>
 * <p>
 * description : ConnectivityManager兼容类
 * </p>
 */
public class ConnectivityManagerCompat {

	private static final boolean DEBUG = false;
	private static final String TAG = "ConnectivityMgrCompat";

	private ConnectivityManagerCompat() {

	}

	/**
	 * @return {@link ConnectivityManager}对象
	 */
	@Nullable
	public static ConnectivityManager getConnectivityManager(@NonNull Context context) {
		ConnectivityManager ret = null;
		try {
			ret = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (Exception e) {
		}

		return ret;
	}

	@SuppressLint("MissingPermission")
	public static NetworkInfo getActiveNetworkInfo(@NonNull Context context) {
		// Null comes back when the service is unavailable, when no network is currently active, or
		// when the query throws, such as a SecurityException when the network-state permission is
		// missing.
		NetworkInfo ret = null;
		ConnectivityManager connectivityManager = getConnectivityManager(context);
		if (connectivityManager != null) {
			try {
				ret = connectivityManager.getActiveNetworkInfo();
			} catch (Exception e) {
			}
		}

		return ret;
	}
}
