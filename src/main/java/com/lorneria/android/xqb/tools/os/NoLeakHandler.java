package com.lorneria.android.xqb.tools.os;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler wrapper that avoids the problem of the memory leaks.
 *
 * @param <T> hold object type
 *
 * @see android.os.Handler
 */
public abstract class NoLeakHandler<T> extends Handler {
    private final WeakReference<T> mRef;

    public NoLeakHandler(T ref) {
        mRef = new WeakReference<>(ref);
    }
    
    @Override
    public void handleMessage(Message msg) {
        T ref = mRef.get();
        if (null != ref) {
            processMessage(ref, msg);
        }
    }
    
    /**
     * Do what {@code handleMessage} originally does the job of. If the referred object is
     * no longer reachable, the {@code handleMessage} won't be called.
     *
     * @param ref the target object
     * @param msg hand from {@code handleMessage}
     */
    protected abstract void processMessage(T ref, Message msg);
}
