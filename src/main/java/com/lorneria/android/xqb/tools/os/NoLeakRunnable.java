package com.lorneria.android.xqb.tools.os;

import java.lang.ref.WeakReference;

/**
 * Runnable wrapper that avoids the problem of the memory leaks.
 *
 * @param <T> hold object type
 *
 * @see android.os.Handler
 */
public abstract class NoLeakRunnable<T> implements Runnable {
    protected final WeakReference<T> mRef;

    public NoLeakRunnable(T ref) {
        mRef = new WeakReference<>(ref);
    }
}
