/*
 * Answers questions about the device's current network. Most checks read the active NetworkInfo
 * through ConnectivityManagerCompat, roaming comes from TelephonyManager, and the local IP comes
 * from the java.net interface list. The methods are static and keep no state apart from a debug
 * flag that gates Clog output, so they can be called in any order. When no active network or
 * system service is found they return false or null.
 */
package com.lorneria.android.xqb.tools.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lorneria.android.xqb.tools.compat.ConnectivityManagerCompat;
import com.lorneria.android.xqb.tools.log.Clog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {
    private static final String TAG = "NetworkUtils";
    /**
     * Only gates logging; it has no effect on any returned value.
     */
    private static boolean DEBUG = false;

    private static ConnectivityManager sCM;

    private NetworkUtils() {

    }

    /**
     * Returns false for a null context or when there is no active network. Otherwise it reports
     * NetworkInfo.isAvailable, which says connectivity is possible but does not require a finished
     * connection; isNetworkConnected is the stricter check.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        NetworkInfo networkInfo = ConnectivityManagerCompat.getActiveNetworkInfo(context);
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    /**
     * True only when the active network's type is TYPE_MOBILE, so Wi-Fi, Ethernet or no active
     * network all give false.
     */
    public static boolean isNetworkMobile(@NonNull Context context) {
        boolean isMobile = false;

        NetworkInfo networkInfo = ConnectivityManagerCompat.getActiveNetworkInfo(context);
        if (networkInfo != null) {
            isMobile = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        }

        return isMobile;
    }

    public static boolean isNetworkRoaming(@NonNull Context context) {
        // Roaming state is read from TelephonyManager rather than from the mobile NetworkInfo.
        boolean isRoaming = false;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony service can be absent, for example on devices without a radio; that case
        // reports not roaming.
        if (telephonyManager != null) {
            isRoaming = telephonyManager.isNetworkRoaming();
        }

        return isRoaming;
    }

    @SuppressWarnings("unused")
    public static boolean is2GNetwork(@NonNull Context context) {
        boolean is2GNetwork = false;

        NetworkInfo info = ConnectivityManagerCompat.getActiveNetworkInfo(context);
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (info.getSubtype()) {

                // 2G
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    is2GNetwork = true;
                    break;
                default:
                    break;
            }
        }

        return is2GNetwork;
    }

    /**
     * Returns null when no active network is connected, when enumerating interfaces throws
     * SocketException, or when every address is loopback or empty. The scan does not tie the
     * address to the active network's interface: the first non-loopback address the enumeration
     * yields wins, and it may be IPv6.
     */
    public static String getIpAddress(@NonNull Context context) {
        String ip = null;

        NetworkInfo networkInfo = ConnectivityManagerCompat.getActiveNetworkInfo(context);
        if (networkInfo != null && networkInfo.isConnected()) {
            if (DEBUG) {
                Clog.i(TAG, "Active network found");
            }

            try {
                // Returns the first non-loopback address found on any interface.
                info:
                for (Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces(); netInterfaces.hasMoreElements(); ) {
                    NetworkInterface netInterface = netInterfaces.nextElement();

                    for (Enumeration<InetAddress> inetAddresses = netInterface.getInetAddresses(); inetAddresses.hasMoreElements(); ) {
                        InetAddress inetAddress = inetAddresses.nextElement();
                        String address = inetAddress.getHostAddress();
                        if (!inetAddress.isLoopbackAddress() && !TextUtils.isEmpty(address)) {
                            ip = address;
                            if (DEBUG) {
                                Clog.i(TAG, "Host name: " + inetAddress.getHostName() + ", IP: " + ip);
                            }
                            // The labelled break leaves both loops at once, so only the first
                            // match is kept.
                            break info;
                        }
                    }
                }

            } catch (SocketException e) {
                // The exception is swallowed and ip stays null; it is logged only when DEBUG is
                // on.
                if (DEBUG) {
                    Clog.w(TAG, e);
                }
            }
        }
        if (DEBUG && TextUtils.isEmpty(ip)) {
            Clog.i(TAG, "Failed to get IP address");
        }

        return ip;
    }

    public static boolean isNetworkConnected(@NonNull Context context) {
        boolean isConnected = false;
        if (context != null) {
            NetworkInfo info = ConnectivityManagerCompat.getActiveNetworkInfo(context);
            isConnected = info != null && info.isAvailable() && info.isConnected();
        }

        return isConnected;
    }
}
