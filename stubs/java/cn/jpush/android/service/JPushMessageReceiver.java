package cn.jpush.android.service;

// Stand-in for the JPush Android client (cn.jpush.android): turns the RECEIVE_MESSAGE broadcast
// into the callback its EXTRA_KIND names (extras as in JPushInterface).

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(JPushInterface.EXTRA_KIND);
        if (kind == null) return;
        // Only six kinds are dispatched; the JPush receiver also has callbacks, such as tag and
        // alias operation results, that this stub never calls.
        switch (kind) {
            case "register":
                onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
                break;
            case "connected":
                onConnected(context, intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false));
                break;
            case "message":
                CustomMessage custom = new CustomMessage();
                custom.messageId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
                custom.title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
                custom.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
                custom.extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
                onMessage(context, custom);
                break;
            case "notification_arrived":
                onNotifyMessageArrived(context, notification(intent));
                break;
            case "notification_opened":
                onNotifyMessageOpened(context, notification(intent));
                break;
            case "notification_dismissed":
                onNotifyMessageDismiss(context, notification(intent));
                break;
        }
    }

    private static NotificationMessage notification(Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.msgId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
        message.notificationTitle = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
        message.notificationContent = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        message.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        return message;
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    /** The stand-in runs no commands, so this is never called. */
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }
}
