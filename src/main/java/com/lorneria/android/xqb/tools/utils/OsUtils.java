/*
 * Groups thread and service helpers: a stack dump of the current thread, main-thread detection and
 * dispatch, and a service start that tries JobIntentService enqueueing before
 * Context.startService. startForegroundService and the nested PeerCleanService work as a pair. The
 * calling service goes foreground under a notification id, then starts a peer service carrying
 * that id. The peer briefly claims the same id with its own notification, removes it and stops
 * itself. Both sides get their notification from getNotification, which creates a
 * default-importance channel on Android 8.0 and later.
 */
package com.lorneria.android.xqb.tools.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.lorneria.android.xqb.tools.log.Clog;
import com.lorneria.android.xqb.tools.thread.MainHandler;

public class OsUtils {
    private final static String TAG = "OsUtils";
    private final static boolean DEBUG = false;

    private OsUtils() {
    }

    public static String getCallStack() {
        // The trace is captured inside this method, so its top frames include getStackTrace and
        // getCallStack themselves.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Thread name: ");
        stringBuilder.append(Thread.currentThread().getName());
        stringBuilder.append('\n');
        for (StackTraceElement element : stackTrace) {
            stringBuilder.append("\tat ");
            stringBuilder.append(element.toString());
            stringBuilder.append('\n');
        }
        return stringBuilder.toString();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runSafeMainThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously. From other threads it is posted to
        // the front of the main queue, ahead of pending messages, and this method returns before
        // it executes.
        if (isMainThread()) {
            runnable.run();
        } else {
            MainHandler.postToMainThreadAtFront(runnable);
        }
    }

    public static void sleep(long ms) {
        SystemClock.sleep(ms);
    }

    /**
     * Returns the started component, or null if both routes fail.
     */
    public static ComponentName startService(@NonNull final Context context, @NonNull final Intent parameter) {
        ComponentName name = null;

        ComponentName componentName = parameter.getComponent();
        if (componentName != null) {
            try {
                Class<JobIntentService> jobIntentServiceClass = JobIntentService.class;
                // asSubclass throws ClassCastException for classes that are not JobIntentService
                // subclasses. A missing class throws ClassNotFoundException. Either way the catch
                // leaves name null, so the plain startService path below runs.
                Class<? extends JobIntentService> clz = Class.forName(componentName.getClassName()).asSubclass(jobIntentServiceClass);

                // Only the extras and the action are copied into a fresh intent; data, flags and
                // categories of the parameter are not carried over to the enqueued work.
                final Intent intent = new Intent();
                Bundle bundle = parameter.getExtras();
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                String action = parameter.getAction();
                if (action != null) {
                    intent.setAction(action);
                }

                // The job id comes from the class's hashCode, so the same class always maps to the
                // same id within one process run.
                JobIntentService.enqueueWork(context.getApplicationContext(), clz, clz.hashCode(), intent);

                name = componentName;
            } catch (Exception e) {
                if (DEBUG) {
                    Clog.w(TAG, e);
                }
            }
        }

        // Not a JobIntentService (or enqueueing failed): fall back to a plain service start.
        if (name == null) {
            try {
                name = context.startService(parameter);
            } catch (SecurityException | NullPointerException | IllegalStateException e) {
                if (DEBUG) {
                    Clog.w(TAG, e);
                }
            }
        }

        return name;
    }


    /**
     * 用于系统清理后恢复前台服务
     * <p>
     * Peer service started by {@link OsUtils#startForegroundService(Service, Class, int)}. When it receives a notification id
     * in {@link PeerCleanService#onStartCommand(Intent, int, int)}, it briefly takes over that foreground notification and
     * removes it, then stops itself.
     */
    public abstract static class PeerCleanService extends Service {
        /**
         * Key shared with startForegroundService, which writes the notification id this service
         * reads.
         */
        private static String EXTRA_NOTIFY_ID = "EXTRA_NOTIFY_ID";

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public final int onStartCommand(Intent intent, int flags, int startId) {
            // Integer.MIN_VALUE is the "no id" sentinel, so that value can never be used as a
            // notification id here.
            int notifyId = IntentUtils.getIntExtra(intent, EXTRA_NOTIFY_ID, Integer.MIN_VALUE);
            if (Integer.MIN_VALUE != notifyId) {
                Notification notification = getNotification(this);
                if (notification != null) {
                    // startForeground followed by stopForeground(true) attaches this service to
                    // the existing id and then removes that notification.
                    startForeground(notifyId, notification);
                    stopForeground(true);
                }
            }

            // Stops in every case, including a missing id or a null notification.
            stopSelf();

            return super.onStartCommand(intent, flags, startId);
        }
    }

    private static Notification getNotification(Service service) {
        Notification notification = null;

        // The branch is above N_MR1, which means O and later. There the channel is created once
        // and the notification is bound to it, and the result is null only when
        // NotificationManager is unavailable. Older versions get an empty Notification.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                if (manager.getNotificationChannel("com.chinaway.android.peer.clean") == null) {
                    NotificationChannel chan = new NotificationChannel("com.chinaway.android.peer.clean",
                            "peerClean", NotificationManager.IMPORTANCE_DEFAULT);
                    manager.createNotificationChannel(chan);
                }
                notification = new Notification.Builder(service, "com.chinaway.android.peer.clean").build();
            }
        } else {
            notification = new Notification();
        }

        return notification;
    }

    /**
     * Puts the given service in the foreground with the given notification id, then starts the peer
     * {@link PeerCleanService} subclass through {@link OsUtils#startService(Context, Intent)} with that id.
     *
     * @param context Context instance.
     * @param clz     The class type for service to be started, should be same as real {@link Service} subclass and have a no-args constructor defined.
     * @param id      The notification id.
     * @see OsUtils#startService(Context, Intent)
     */
    public static <T extends PeerCleanService> void startForegroundService(@NonNull final Service context, @NonNull final Class<T> clz, int id) {
        // If no notification can be built, neither the foreground call nor the peer start happens.
        // PeerCleanService extends Service rather than JobIntentService, so startService's
        // asSubclass check fails and the peer is started through context.startService.
        Notification notification = getNotification(context);
        if (notification != null) {
            context.startForeground(id, notification);
            Intent intent = new Intent(context, clz);
            intent.putExtra(PeerCleanService.EXTRA_NOTIFY_ID, id);
            startService(context, intent);
        }
    }
}
