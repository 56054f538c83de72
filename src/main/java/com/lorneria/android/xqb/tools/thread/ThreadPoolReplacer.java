/*
 * Points the static Executor fields that ReflectUtils returns for AsyncTask, and for
 * AsyncTaskLoader's nested classes, at a ThreadPoolMgr foreground-pool wrapper with PRIORITY_HIGH,
 * so work those classes submit runs in that pool.
 */
package com.lorneria.android.xqb.tools.thread;

import android.os.AsyncTask;

import androidx.loader.content.AsyncTaskLoader;

import com.lorneria.android.xqb.tools.utils.ReflectUtils;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPoolReplacer {
    private static final String TAG = "ThreadPoolReplacer";
    private static final boolean DEBUG = false;

    private static void replaceThreadPool(Class<?> ownerClass, Field[] fieldImpls) {
        Executor realExecutor = null;
        for (Field field : fieldImpls) {
            try {
                if (realExecutor == null) {
                    realExecutor = ThreadPoolMgr.getForePool(ThreadPoolMgr.PRIORITY_HIGH);
                }
                // set with a null target writes a static field; one wrapper is shared by every
                // field in the array.
                field.set(null, realExecutor);

            } catch (IllegalAccessException permissionDenied) {
                // 无权限替换的字段直接跳过
            }
        }
    }

    public static void configAsyncTaskThreadPool() {
        replaceThreadPool(AsyncTask.class, ReflectUtils.getDeclaredFields(AsyncTask.class, Executor.class, null));
    }

    public static void configV4AsyncTaskLoaderThreadPool() {
        // getDeclaredClasses lists only classes declared directly in AsyncTaskLoader.
        for (Class<?> clz : AsyncTaskLoader.class.getDeclaredClasses()) {
            if (clz != null) {
                replaceThreadPool(clz, ReflectUtils.getDeclaredFields(clz, Executor.class, ThreadPoolExecutor.class));
            }
        }
    }

}
