package com.lorneria.android.xqb.tools.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 此为系统管理操作工具类
 * 旨在快速获取所需数据，可以防止Android系统可能抛出的异常
 * </p>
 */
@SuppressWarnings("WeakerAccess")
public class SystemMgrUtils {

    /**
     * Static helpers only; no instances.
     */
    private SystemMgrUtils() {
    }

    private static final String TAG = "SystemMgrUtils";
    private static final boolean DEBUG = false;

    /**
     * 获取App正在运行的服务
     *
     * @param activityManager {@link ActivityManager}
     * @param maxNum          最大返回数量
     * @return 不会返回null {@link List<RunningServiceInfo>}
     */
    @NonNull
    public static List<RunningServiceInfo> getRunningServices(@Nullable ActivityManager activityManager, int maxNum) {
        List<RunningServiceInfo> list = null;
        if (activityManager != null) {
            try {
                list = activityManager.getRunningServices(maxNum);
            } catch (Exception e) {
                // ignore
            }
        }
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 获取App正在运行的进程
     *
     * @param activityManager {@link ActivityManager}
     * @return 不会返回null {@link List<RunningAppProcessInfo> }
     */
    @NonNull
    public static List<RunningAppProcessInfo> getRunningAppProcesses(@Nullable ActivityManager activityManager) {
        List<RunningAppProcessInfo> list = null;
        if (activityManager != null) {
            try {
                list = activityManager.getRunningAppProcesses();
            } catch (Exception e) {
                // ignore
            }
        }
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 获取app安装的包
     *
     * @param packageManager 可为空
     * @param flags          标志 {@link PackageManager#GET_ACTIVITIES} 获得所有的activity包;
     *                       {@link PackageManager#GET_DISABLED_COMPONENTS} 包括未enable的component;
     *                       {@link PackageManager#GET_GIDS} 获得全部的gids;
     *                       {@link PackageManager#GET_CONFIGURATIONS} 获得所有的Configurations
     *                       {@link PackageManager#GET_SERVICES} 获得所有的service包
     *                       {@link PackageManager#GET_SIGNATURES} 获得应用程序签名
     * @return 不会返回null {@link List<PackageInfo>}
     */
    @NonNull
    public static List<PackageInfo> getInstalledPackages(@Nullable PackageManager packageManager, int flags) {
        List<PackageInfo> list = null;
        if (packageManager != null) {
            try {
                list = packageManager.getInstalledPackages(flags);
            } catch (Exception e) {
                // ignore
            }
        }
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 获取app安装的包
     *
     * @param context 不能为空
     * @param flags   标志 {@link PackageManager#GET_ACTIVITIES} 获得所有的activity包;
     *                {@link PackageManager#GET_DISABLED_COMPONENTS} 包括未enable的component;
     *                {@link PackageManager#GET_GIDS} 获得全部的gids;
     *                {@link PackageManager#GET_CONFIGURATIONS} 获得所有的Configurations
     *                {@link PackageManager#GET_SERVICES} 获得所有的service包
     *                {@link PackageManager#GET_SIGNATURES} 获得应用程序签名
     * @return 不会返回null {@link List<PackageInfo>}
     */
    @NonNull
    public static List<PackageInfo> getInstalledPackages(@NonNull Context context, int flags) {
        // getPackageManager may return null; the overload below turns that into an empty list.
        PackageManager packageManager = getPackageManager(context);
        return getInstalledPackages(packageManager, flags);
    }

    /**
     * 获取安装包管理的单例，安全获取避免报错
     *
     * @param context 不能为空 {@link Context}
     * @return {@link PackageManager}
     */
    @Nullable
    public static PackageManager getPackageManager(@NonNull Context context) {
        PackageManager packageManager = null;
        try {
            // 有可能获取为空值
            packageManager = context.getPackageManager();
        } catch (Throwable e) {
            // ignore
        }
        return packageManager;
    }

    /**
     * 获取activityManager的单例，安全获取，避免有的机型会报错
     *
     * @param context {@link Context}
     * @return {@link ActivityManager}
     */
    @Nullable
    public static ActivityManager getActivityManager(@NonNull Context context) {
        ActivityManager activityManager = null;
        try {
            // 有可能获取为空值
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        } catch (Throwable e) {
            // ignore
        }
        return activityManager;
    }
}
