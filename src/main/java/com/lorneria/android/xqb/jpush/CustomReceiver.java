/*
 * Logs each extra of an incoming broadcast, then logs which push SDK action it carries:
 * registration, custom message, notification received or notification opened. Any other action is
 * logged as unhandled, and no action does more than log.
 */
package com.lorneria.android.xqb.jpush;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.helper.Logger;

/**
 * 自定义接收器
 */
public class CustomReceiver extends BroadcastReceiver {

	private static final String TAG = "CustomReceiver";

	private NotificationManager nm;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == nm) {
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		Bundle bundle = intent.getExtras();
		// Every extra is written at info level before the action check, so the payload is visible
		// even for unhandled actions.
		for (String key : bundle.keySet()) {
			Logger.i(TAG, "Key=" + key + ", content=" + bundle.get(key));
		}

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			Logger.d(TAG, "JPush 用户注册成功");

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Logger.d(TAG, "接受到推送下来的自定义消息");

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Logger.d(TAG, "接受到推送下来的通知");

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Logger.d(TAG, "用户点击打开了通知");
		} else {
			Logger.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
}
