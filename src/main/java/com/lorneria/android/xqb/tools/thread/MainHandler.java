/*
 * Routes runnables and messages to the main thread through one Handler bound to the main looper,
 * created when this class is first initialized. Runnables are posted straight to that handler. For
 * messages, the caller's Message and its Handler.Callback are packed into an Object array carried
 * as obj of a fresh what-0 message. handleMessage later unpacks them on the main thread and passes
 * the caller's message to that callback, so each message can carry its own handling logic without
 * needing its own Handler.
 */
package com.lorneria.android.xqb.tools.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

public class MainHandler implements Handler.Callback {
    private static final String TAG = "MainHandler";
    private static final boolean DEBUG = false;
    private final Handler mMainHandler;

    private MainHandler() {
        mMainHandler = new Handler(Looper.getMainLooper(), this);
    }

    private static final MainHandler INSTANCE = new MainHandler();

    @Override
    public boolean handleMessage(Message msg) {
        // objects[0] is always the caller's Message and objects[1] its callback, the order every
        // send method builds; the callback's return value becomes this handler's result.
        final Object[] objects = (Object[]) msg.obj;
        return ((Handler.Callback) objects[1]).handleMessage((Message) objects[0]);
    }

    public static void postToMainThread(Runnable r) {
        INSTANCE.mMainHandler.post(r);
    }

    public static void postToMainThreadAtFront(Runnable r) {
        INSTANCE.mMainHandler.postAtFrontOfQueue(r);
    }

    public static void postToMainThreadDelay(Runnable r, long delay) {
        INSTANCE.mMainHandler.postDelayed(r, delay);
    }

    public static void postToMainThreadAtTime(Runnable r, long uptime) {
        INSTANCE.mMainHandler.postAtTime(r, uptime);
    }

    public static void sendMessageToMain(@NonNull Message event, Handler.Callback callback) {
        INSTANCE.mMainHandler.sendMessage(INSTANCE.mMainHandler.obtainMessage(0, new Object[]{event, callback}));
    }

    public static void sendMessageToMain(int what, Handler.Callback callback) {
        // Message.obtain takes a pooled message and only what is set; this inner message reaches
        // the callback without ever being sent itself.
        Message event = Message.obtain();
        event.what = what;
        sendMessageToMain(event, callback);
    }

    public static void sendMessageToMainAtFront(@NonNull Message event, Handler.Callback callback) {
        INSTANCE.mMainHandler.sendMessageAtFrontOfQueue(INSTANCE.mMainHandler.obtainMessage(0, new Object[]{event, callback}));
    }

    public static void sendMessageToMainAtFront(int what, Handler.Callback callback) {
        Message msg = Message.obtain();
        msg.what = what;
        sendMessageToMainAtFront(msg, callback);
    }

    public static void sendMessageToMainDelay(@NonNull Message event, Handler.Callback callback, long delay) {
        INSTANCE.mMainHandler.sendMessageDelayed(INSTANCE.mMainHandler.obtainMessage(0, new Object[]{event, callback}), delay);
    }

    public static void sendMessageToMainDelay(int what, Handler.Callback callback, long delay) {
        Message event = Message.obtain();
        event.what = what;
        sendMessageToMainDelay(event, callback, delay);
    }

    public static void sendMessageToMainAtTime(@NonNull Message event, Handler.Callback callback, long uptime) {
        INSTANCE.mMainHandler.sendMessageAtTime(INSTANCE.mMainHandler.obtainMessage(0, new Object[]{event, callback}), uptime);
    }

    public static void sendMessageToMainAtTime(int what, Handler.Callback callback, long uptime) {
        Message event = Message.obtain();
        event.what = what;
        sendMessageToMainAtTime(event, callback, uptime);
    }
}
