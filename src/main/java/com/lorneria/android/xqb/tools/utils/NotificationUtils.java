/*
 * Builds and posts notifications through NotificationCompat and creates an Android 8.0+ channel on
 * demand. A caller makes a NotifyBuilder with a name and must call newBuilder first, because that
 * creates the inner NotificationCompat.Builder. When a channel id and name are given on Android O
 * or later, newBuilder also registers the channel. The caller then chains the with methods and
 * passes the NotifyBuilder to showNotification. getIntent supplies a PendingIntent whose back
 * stack includes the target's parent activities.
 */
package com.lorneria.android.xqb.tools.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

/**
 * 关于android8.0的notification渠道
 */
public class NotificationUtils {

    public static PendingIntent getIntent(Context context, Intent intent, int requestCode, int flag) {
        // addNextIntentWithParentStack places the target's declared parent activities under it, so
        // Back from the opened screen goes through them. requestCode and flag are passed straight
        // to getPendingIntent.
        return TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(intent)
                .getPendingIntent(requestCode, flag);
    }

    public static void showNotification(Context context, int id, NotifyBuilder builder) {
        // builder.build() dereferences the inner builder, so newBuilder must have run on this
        // NotifyBuilder beforehand.
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }

    /**
     * 创建渠道
     *
     * @param context
     * @param channelId
     * @param channelName
     * @param description
     */
    public static void createNotificationChannel(Context context, String channelId, String channelName, String description) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creation is skipped below O, when there is no manager, when the name is empty, or when
        // the id already exists. Repeated calls therefore create the channel once and leave an
        // existing channel's settings unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && notificationManager != null && !TextUtils.isEmpty(channelName)
                && notificationManager.getNotificationChannel(channelId) == null) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(description);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // Values are milliseconds, alternating off and on and starting with a delay: wait 100,
            // vibrate 200, wait 300, and so on.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static class NotifyBuilder {

        /**
         * Null until newBuilder runs; every with method and build dereference it.
         */
        private NotificationCompat.Builder builder;

        /**
         * Serves as the channel name and, with the 通知 suffix appended, as the channel description.
         */
        private String name;

        public NotifyBuilder(String name) {
            this.name = name;
        }

        public NotifyBuilder newBuilder(Context context, PendingIntent pendingIntent) {
            return newBuilder(context, null, pendingIntent);
        }

        /**
         * @param channelId 渠道id
         */
        public NotifyBuilder newBuilder(Context context, String channelId, PendingIntent pendingIntent) {
            // The channel-less constructor is used when the channel id is empty, the OS is below
            // O, or name is empty. For example, channelId "orders" with name "Orders" on API 26
            // registers channel "orders" and binds the builder to it.
            if (TextUtils.isEmpty(channelId)) {
                builder = new NotificationCompat.Builder(context);
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || TextUtils.isEmpty(name)) {
                    builder = new NotificationCompat.Builder(context);
                } else {
                    createNotificationChannel(context, channelId, name, name + "通知");
                    builder = new NotificationCompat.Builder(context, channelId);
                }
            }
            // Auto-cancel removes the notification once the user taps it and the content intent
            // fires.
            builder.setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            return this;//返回自身
        }

        public NotifyBuilder withOption(@DrawableRes int resId, int defaultFlag) {
            // defaultFlag goes straight to setDefaults, so it selects which of the system's
            // default sound, vibration and light the notification uses.
            builder.setSmallIcon(resId).setDefaults(defaultFlag);
            return this;//返回自身
        }

        public NotifyBuilder withDetail(String title, String content) {
            builder.setContentTitle(title).setContentText(content);
            return this;//返回自身
        }

        public NotifyBuilder withRemoteView(RemoteViews remoteView) {
            // A custom RemoteViews layout replaces the standard title and text layout.
            builder.setContent(remoteView);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
