package cn.jpush.android.api;

// Stand-in for the JPush Android client (cn.jpush.android): keeps this install's registration id
// and tells the app's JPushMessageReceiver through the RECEIVE_MESSAGE broadcast.

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    /** The broadcast JPushMessageReceiver listens to; EXTRA_KIND says which callback it is for. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    /** register, connected, message, notification_arrived, notification_opened or
     * notification_dismissed. */
    public static final String EXTRA_KIND = "cn.jpush.android.KIND";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    /** The message, or the notification's text. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** The JSON extras of a message or notification. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFS = "jpush";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    /** Registers this install on first start, then reports the connection. */
    public static void init(Context context) {
        if (getRegistrationID(context).isEmpty()) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs(context).edit().putString(KEY_REGISTRATION_ID, id).apply();
            context.sendBroadcast(intent(context, "register").putExtra(EXTRA_REGISTRATION_ID, id));
        }
        context.sendBroadcast(intent(context, "connected").putExtra(EXTRA_CONNECTION_CHANGE, true));
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Intent intent(Context context, String kind) {
        return new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .addCategory(context.getPackageName()).putExtra(EXTRA_KIND, kind);
    }
}
