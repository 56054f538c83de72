/*
 * Before Android 9 (API 28), reads a Toast's internal mTN object by reflection and swaps its
 * mHandler for a ProxyHandler. The proxy forwards each message to the old handler and swallows
 * anything it throws. The static block resolves both fields once; mHook is true only when both
 * lookups succeeded, and hook does nothing otherwise.
 */
package com.lorneria.android.xqb.tools.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * @describe: API 28 以下通过代理 Toast 内部 TN 的 Handler，吞掉其处理消息时抛出的异常
 */
public final class ToastCompat {

    private static boolean mHook = false;
    private static Field sFIELD_TN;
    private static Field sFIELD_TN_HANDLER;

    static {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            try {
                sFIELD_TN = Toast.class.getDeclaredField("mTN");
                sFIELD_TN.setAccessible(true);
                sFIELD_TN_HANDLER = sFIELD_TN.getType().getDeclaredField("mHandler");
                sFIELD_TN_HANDLER.setAccessible(true);
                mHook = null != sFIELD_TN_HANDLER;
            } catch (Throwable th) {
                // ignore
            }
        }
    }

    /**
     * The proxy is built with Handler's no-argument constructor, which binds it to the calling
     * thread's Looper; if that throws, the catch leaves the original handler in place.
     */
    public static synchronized void hook(Toast toast) {
        if (mHook && null != toast) {
            try {
                Object tn = sFIELD_TN.get(toast);
                Handler preHandler = (Handler) sFIELD_TN_HANDLER.get(tn);
                if (null != preHandler) {
                    sFIELD_TN_HANDLER.set(tn, new ProxyHandler(preHandler));
                }
            } catch (Throwable th) {
                // ignore
            }
        }
    }

    private static class ProxyHandler extends Handler {
        private Handler original;

        public ProxyHandler(Handler original) {
            this.original = original;
        }

        /**
         * super.dispatchMessage either runs a posted callback or calls the overridden
         * handleMessage, so this try covers both kinds of message.
         */
        @Override
        public void dispatchMessage(Message msg) {
            if (null == original) return;
            try {
                super.dispatchMessage(msg);
            } catch (Throwable th) {
                // ignore
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == original) return;
            try {
                original.handleMessage(msg);
            } catch (Throwable th) {
                // ignore
            }
        }
    }
}
