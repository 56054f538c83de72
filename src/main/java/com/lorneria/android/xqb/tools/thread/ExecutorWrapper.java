/*
 * Adapts a ThreadPoolMgr pool to the plain Executor interface, fixing a priority level and
 * background flag at construction and handing every submitted command, together with them, to
 * ThreadTask.attach.
 */
package com.lorneria.android.xqb.tools.thread;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

class ExecutorWrapper implements Executor {
    private Executor mWrappedExecutor;
    private int mPriority;
    private boolean mIsBackground;

    ExecutorWrapper(Executor wrapped, @ThreadPoolMgr.PriorityLevel int priority, boolean isBackground) {
        mWrappedExecutor = wrapped;
        mPriority = priority;
        mIsBackground = isBackground;
    }

    @Override
    public void execute(@NonNull Runnable command) {
        ThreadTask.attach(mWrappedExecutor, command, mPriority, mIsBackground);
    }
}
