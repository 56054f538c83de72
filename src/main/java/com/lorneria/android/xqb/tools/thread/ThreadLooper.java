/*
 * Owns one HandlerThread and a Handler on its looper, and keeps a process-wide count of loopers
 * that have been started but not yet quit, which ThreadPoolMgr.getAliveCount reads. The thread
 * starts in the constructor, so each instance stays live until quit or quitSafely is called.
 */
package com.lorneria.android.xqb.tools.thread;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadLooper {
    private static final AtomicInteger INDICATOR = new AtomicInteger(0);
    @NonNull
    public final Handler handler;
    private final HandlerThread mHt;
    private final AtomicBoolean mQuit = new AtomicBoolean(false);

    static final AtomicInteger REF_COUNTER = new AtomicInteger(0);

    ThreadLooper(Handler.Callback callback, int priority) {
        mHt = new HandlerThread("THREAD_LOOPER#" + INDICATOR.incrementAndGet(), priority);
        mHt.start();
        // getLooper waits until the started thread has prepared its looper, so start must come
        // before it.
        handler = new Handler(mHt.getLooper(), callback);
        REF_COUNTER.incrementAndGet();
    }

    public void removeBatchMessages(@NonNull int... eventIdArray) {
        for (int what : eventIdArray) {
            handler.removeMessages(what);
        }
    }

    public void updateName(String name) {
        mHt.setName(name);
    }

    public boolean quit() {
        // The count drops only on the first quit that succeeds, so a repeated call, or quit and
        // quitSafely both, do not decrement twice.
        if (mHt.quit() && !mQuit.getAndSet(true)) {
            REF_COUNTER.decrementAndGet();
            return true;
        }
        return false;
    }

    public boolean quitSafely() {
        // quitSafely still runs messages that are already due, unlike quit, and shares the same
        // one-time decrement.
        if (mHt.quitSafely() && !mQuit.getAndSet(true)) {
            REF_COUNTER.decrementAndGet();
            return true;
        }
        return false;
    }
}
