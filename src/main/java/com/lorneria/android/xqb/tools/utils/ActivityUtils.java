/*
 * Static helpers that report which activity is on top and whether a Context is still usable.
 * getTopActivity picks a lookup by API level, and isTopActivity builds on it with a class-name
 * match. The private lookups swallow any failure and return null.
 */
package com.lorneria.android.xqb.tools.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.lorneria.android.xqb.tools.log.Clog;

import java.util.List;

/**
 * 该类是获取Activity 类型的工具。
 * <br>
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ActivityUtils {

    private static final String TAG = "ActivityUtils";

    // DEBUG is not final and is false unless set, so caught errors are logged only when it is
    // turned on.
    private static boolean DEBUG;

    private ActivityUtils() {
    }

    /**
     * 获取top Activity。
     *
     * @param context 上下文
     * @return ComponentName
     */
    public static ComponentName getTopActivity(@NonNull final Context context) {
        final ActivityManager manager = SystemMgrUtils.getActivityManager(context);
        if (null == manager) {
            return null;
        }

        // On API 21 and above no lookup is done and null is returned. Only older releases query
        // getRunningTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return null;
        } else {
            return getTopActivityV20(context);
        }
    }

    public static boolean isTopActivity(@NonNull final Context context, @NonNull final String activityName) {
        final ComponentName topActivity = getTopActivity(context);
        // Matches on a substring of the class name, so a short activityName can match several
        // activities. A null top activity gives false.
        return topActivity != null && topActivity.getClassName().contains(activityName);
    }

    @SuppressWarnings("deprecation")
    private static ComponentName getTopActivityV20(@NonNull final Context context) {
        final ActivityManager manager = SystemMgrUtils.getActivityManager(context);
        if (null == manager) {
            return null;
        }

        try {
            // Asks for one task, the most recent one, and returns its topActivity. An
            // OutOfMemoryError is caught along with exceptions and gives null.
            final List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
            if (null != tasks && tasks.size() > 0) {
                final ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
                return taskInfo.topActivity;
            }
        } catch (Exception | OutOfMemoryError e) {
            if (DEBUG) {
                Clog.w(TAG, e);
            }
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static ComponentName getTopActivityV21(@NonNull final Context context) {
        final ActivityManager manager = SystemMgrUtils.getActivityManager(context);
        if (null == manager) {
            return null;
        }

        try {
            // Only API 21 itself reads getAppTasks. On any other level with DEBUG set, the
            // exception thrown below is caught by the same try block and only logged.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                final List<ActivityManager.AppTask> tasks = manager.getAppTasks();
                if (null != tasks && tasks.size() > 0) {
                    final ActivityManager.RecentTaskInfo taskInfo = tasks.get(0).getTaskInfo();
                    // An id of -1 marks a task that is not running, so no component is returned
                    // for it.
                    if (taskInfo.id != -1) {
                        return taskInfo.baseIntent.getComponent();
                    }
                }
            } else {
                if (DEBUG) {
                    throw new RuntimeException("cannot invoke this method before Lollipop");
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            if (DEBUG) {
                Clog.w(TAG, e);
            }
        }

        return null;
    }

    public static boolean isValid(Context context) {
        // A null Context gives false, and a Context that is not an Activity counts as valid. An
        // Activity must not be finishing and, from API 17 where isDestroyed exists, must not be
        // destroyed.
        boolean ret = true;
        if (null != context) {
            if (context instanceof Activity) {
                final Activity act = ((Activity) context);
                ret &= !act.isFinishing();

                if (ret && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ret &= !act.isDestroyed();
                }
            }
        } else {
            ret = false;
        }
        return ret;
    }
}
