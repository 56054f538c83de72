/*
 * Static Android helpers for the network layer. One builds a lenient Jackson mapper, one reports
 * whether a network is available, and one checks whether a Context can still be used. The helpers
 * share no state, so they can be called in any order.
 */
package com.lorneria.android.xqb.net.core;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

@SuppressWarnings({"unused", "WeakerAccess"})
class Utility {

    private static final String TAG = "Net_Utility";
    private static final boolean DEBUG = false;



    // Builds a new mapper on each call instead of reusing one.
    public static ObjectMapper getJsonObjectMapper() {


        ObjectMapper objectMapper = new ObjectMapper();

        // Unknown JSON fields are skipped instead of failing deserialization.
        objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Accepts single-quoted JSON strings, which standard JSON rejects.
        objectMapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);


        return objectMapper;
    }


    public static boolean isNetworkAvailable(Context context) {


        // Stays false for a null context, a failed lookup or no active network.
        boolean result = false;

        if (context != null) {

            NetworkInfo networkInfo = null;
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
                // 获取失败时视为网络不可用
            }
            if (networkInfo != null) {


                result = networkInfo.isAvailable();


            }
        }


        return result;
    }


    /**
     * 检查当前的activity是否有效（未销毁等）
     *
     * @return 是否有效
     */
    public static boolean isValid(Context context) {
        boolean valid = true;

        if (context == null) {
            valid = false;
        } else {
            // Non-Activity contexts such as an Application count as valid whenever they are
            // non-null.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;

                valid = valid && !activity.isFinishing();

                // Activity.isDestroyed exists only from API 17, so older devices check isFinishing
                // alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    valid = valid && !activity.isDestroyed();
                }


            }

        }
        return valid;
    }


}
