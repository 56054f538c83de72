/*
 * Wraps a Runnable with a priority and a background flag so an executor can order and run it.
 * attach builds the wrapper and hands it straight to the given executor. compareTo orders wrappers
 * by priority. run sets the thread priority, runs the wrapped task and keeps an optional shared
 * counter of tasks that are currently running.
 */
package com.lorneria.android.xqb.tools.thread;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.lorneria.android.xqb.tools.utils.OsUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带优先级的线程任务包装类，用于线程池中的排序和执行。
 */
class ThreadTask implements Runnable, Comparable<ThreadTask> {
    private static final String TAG = "ThreadTask";
    private static final boolean DEBUG = false;

    // 前台执行任务超时提醒的时间(毫秒)
    private static final long FOREGROUND_RUNNING_TIME_WARNING = 1000 * 5;

    private Runnable mTarget;

    // 是否是后台线程
    private boolean mIsBackground;

    // 任务的执行的优先级
    private int mPriority;

    private String mCallStack;

    private AtomicInteger mAliveCounter;

    /**
     * Only foreground tasks record the call stack here, which is the submitting thread's stack
     * since construction happens at submission. Background tasks leave mCallStack null.
     */
    private ThreadTask(Runnable task, int priority, boolean isBackground) {
        mTarget = task;
        mPriority = priority;
        mIsBackground = isBackground;
        if (!isBackground) {
            mCallStack = OsUtils.getCallStack();
        }
    }

    /**
     * The counter may be shared by several tasks. run raises it on start and lowers it on finish.
     * The method returns this so the call can be chained.
     */
    ThreadTask attachAliveCounter(@NonNull AtomicInteger counter) {
        mAliveCounter = counter;
        return this;
    }

    boolean isEmergency() {
        return ThreadPoolMgr.PRIORITY_EMERGENCY == mPriority;
    }

    static void attach(Executor executor, Runnable command, int priority, boolean isBackground) {

        executor.execute(new ThreadTask(command, priority, isBackground));
    }

    @Override
    public int compareTo(@NonNull ThreadTask other) {
        // 优先级为20的任务在比较相等时总是排在前面
        if (this == other) {
            if (ThreadPoolMgr.PRIORITY_HIGH == this.mPriority) {
                return -1;
            }
            return 0;
        }

        // Two distinct tasks of equal priority never compare as 0. For PRIORITY_HIGH the result is
        // -1, and for any other priority it is 1.
        if (this.mPriority == other.mPriority) {
            if (ThreadPoolMgr.PRIORITY_HIGH == this.mPriority) {
                return -1;
            }
            return 1;
        }
        // Orders by ascending value, so the smaller number sorts first. For example, priority 1
        // against 5 gives -4.
        return this.mPriority - other.mPriority;
    }

    @Override
    public void run() {
        if (null != mAliveCounter) {
            mAliveCounter.incrementAndGet();
        }
        // A failure to change the thread priority is ignored, so the task still runs.
        try {
            android.os.Process.setThreadPriority(mIsBackground ?
                    android.os.Process.THREAD_PRIORITY_BACKGROUND : android.os.Process.THREAD_PRIORITY_FOREGROUND);
        } catch (Exception e) {
        }

        SystemClock.elapsedRealtime();

        try {
            mTarget.run();
        } finally {
            mTarget = null;

            if (null != mAliveCounter) {
                mAliveCounter.decrementAndGet();
            }
        }
    }
}
