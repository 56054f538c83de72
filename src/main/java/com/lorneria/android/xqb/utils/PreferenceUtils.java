/*
 * Stores app and user state in one private SharedPreferences file named "xqb_app": flags, the user
 * token, clipboard tracking, search history, upgrade download data, a registration id, and two
 * user entities kept as JSON. Every setter writes with apply(), which updates the in-memory copy
 * at once and saves to disk in the background. A getter called right after a setter therefore sees
 * the new value even before the disk write finishes. clearUserInfo resets both the in-memory user
 * state on MyApplication and the persisted copies.
 */
package com.lorneria.android.xqb.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorneria.android.xqb.MyApplication;
import com.lorneria.android.xqb.entity.MobileLoginEntity;
import com.lorneria.android.xqb.entity.UserCashEntity;
import com.lorneria.android.xqb.tools.utils.JsonUtils;

public final class PreferenceUtils {
    /**
     * All keys below live in this one file, so key names must stay unique, and renaming a key
     * leaves values stored under the old name unreachable.
     */
    private static final String PREFERENCE_NAME = "xqb_app";
    private static final String KEY_HAS_SHOWN_PRIVACY_DIALOG = "has_shown_privacy";
    private static final String KEY_TAO_BAO_USER_INFO = "tao_bao_user_info";
    private static final String KEY_USER_TOKEN = "user_token";
    private static final String KEY_CLIP_CHANGED = "clip_changed";
    private static final String KEY_LAST_CLIP_CONTENT = "last_clip_content";
    private static final String KEY_SEARCH_HISTORY_CONTENT = "search_history_content";
    private static final String KEY_TAO_KE_AUTH_URL = "tao_ke_auth_url";
    private static final String KEY_UPGRAD_DOWNLOAD_ID = "upgrad_download_id";
    private static final String KEY_UPGRAD_DOWNLOAD_URL = "upgrad_download_url";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_BIND_PHONE_NUM = "bind_phone_num";
    private static final String KEY_USER_ID = "user_Id";
    private static final String MOBILE_LOGIN = "MOBILE_LOGIN";
    private static final String USER_CASH_INFO = "USER_CASH_INFO";
    private static final String LAST_CLIP_BOARD_TIME = "LAST_CLIP_BOARD_TIME";
    private static final String IS_FIRST_START = "IS_FIRST_START";

    public static void setPrivacyShown(Context context, boolean hasShown) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_HAS_SHOWN_PRIVACY_DIALOG, hasShown).apply();
    }

    /**
     * Reads false until setPrivacyShown(true) has run.
     */
    public static boolean hasPrivacyShown(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_HAS_SHOWN_PRIVACY_DIALOG, false);
    }

    public static void saveUserToken(Context context, String token){
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_USER_TOKEN,token).apply();
    }

    /**
     * Returns "" when no token was saved. clearUserInfo also stores "", so a cleared token and a
     * missing one look the same.
     */
    public static String getUserToken(Context context){
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_USER_TOKEN,"");
    }

    /**
     * setClipChanged and hasClipChanged form a plain boolean flag that defaults to false.
     */
    public static void setClipChanged(Context context, boolean isChanged) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_CLIP_CHANGED, isChanged).apply();
    }

    /**
     * Stores whatever time the caller passes; getLastClipTime returns 0 when none was saved.
     */
    public static void setLastClipTime(Context context, long time) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sp.edit().putLong(LAST_CLIP_BOARD_TIME, time).apply();
    }

    public static long getLastClipTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getLong(LAST_CLIP_BOARD_TIME, 0);
    }

    public static boolean hasClipChanged(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_CLIP_CHANGED, false);
    }

    public static void saveLastClipContent(Context context, String content) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_LAST_CLIP_CONTENT, content).apply();
    }

    public static String getLastClipContent(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Gives "" when no clipboard text was saved.
        return sp.getString(KEY_LAST_CLIP_CONTENT, "");
    }

    /**
     * Search history is kept as one string whose format the caller decides; clearUserInfo blanks
     * it.
     */
    public static void saveSearchHistoryContent(Context context, String content) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_SEARCH_HISTORY_CONTENT, content).apply();
    }

    public static String getSearchHistoryContent(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_SEARCH_HISTORY_CONTENT, "");
    }

    public static void saveTaoKeAuthUrl(Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_TAO_KE_AUTH_URL, url).apply();
    }

    public static String getTaoKeAuthUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_TAO_KE_AUTH_URL, "");
    }

    /**
     * In-memory MyApplication state is first replaced with empty entities and a "" token. Then the
     * token, search history, cash entity and mobile login info are cleared on disk. The privacy
     * flag, clipboard data, upgrade data, registration id and first-start flag are kept.
     */
    public static void clearUserInfo(Context mContext) {
        MyApplication.setUserEntity(new MobileLoginEntity());
        MyApplication.setUserCashEntity(new UserCashEntity());
        MyApplication.setToken("");
        saveUserToken(mContext,"");
        saveSearchHistoryContent(mContext,"");
        setUserCashEntity(mContext,null);
        setMobileUserInfo(mContext,null);
    }

    public static void saveUpgradDownloadId(Context context, long downloadId) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sp.edit().putLong(KEY_UPGRAD_DOWNLOAD_ID, downloadId).apply();
    }

    public static long getUpgradDownloadId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no download id was saved.
        return sp.getLong(KEY_UPGRAD_DOWNLOAD_ID, 0L);
    }

    public static void saveUpgradDownloadUrl(Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_UPGRAD_DOWNLOAD_URL, url).apply();
    }

    public static String getUpgradDownloadUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns "" when no download URL was saved.
        return sp.getString(KEY_UPGRAD_DOWNLOAD_URL, "");
    }

    public static void saveRegistrationId(Context context, String registrationId) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
    }

    public static String getRegistrationId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns "" when no registration id was saved.
        return sp.getString(KEY_REGISTRATION_ID, "");
    }

    public static void setMobileUserInfo(Context context,MobileLoginEntity info){
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A null entity is stored as "", so the getter then receives "" and
        // JsonUtils.getSafeObject decides what comes back.
        String str = info != null ? JsonUtils.getSafeJsonStr(info) : "";
        sp.edit().putString(MOBILE_LOGIN,str).apply();
    }

    public static MobileLoginEntity getMobileUserInfo(Context context){
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Reads the JSON written by setMobileUserInfo back into a MobileLoginEntity.
        return JsonUtils.getSafeObject(sp.getString(MOBILE_LOGIN, ""), MobileLoginEntity.class);
    }

    public static void setUserCashEntity(Context context,UserCashEntity info){
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Uses the same null-to-"" rule as setMobileUserInfo.
        String str = info != null ? JsonUtils.getSafeJsonStr(info) : "";
        sp.edit().putString(USER_CASH_INFO,str).apply();
    }

    public static UserCashEntity getUserCashEntity(Context context){
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return JsonUtils.getSafeObject(sp.getString(USER_CASH_INFO, ""), UserCashEntity.class);
    }

    /**
     * A one-way flag: it can only be set to false here, and nothing in this class sets it back.
     */
    public static void setIsFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(IS_FIRST_START, false).apply();
    }

    public static boolean getIsFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Reads true until setIsFirst has been called once.
        return sp.getBoolean(IS_FIRST_START, true);
    }
}
