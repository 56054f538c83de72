/*
 * Carries a snapshot of ThreadPoolMgr's pool settings: obtainConfig fills it, the caller edits it,
 * and updateConfig applies whatever differs. Sizes and reject policies are public fields with no
 * checks, while the two thread priorities can be changed only through setters that reject values
 * outside Thread.MIN_PRIORITY to MAX_PRIORITY, 1 to 10; for example 0 or 11 throws
 * IllegalStateException.
 */
package com.lorneria.android.xqb.tools.thread;

import java.util.concurrent.RejectedExecutionHandler;

public class ThreadPoolConfig {
    public int foreCoreSize;
    public int backCoreSize;
    public int foreMaxSize;
    public int backMaxSize;
    public int foreWorkQueueSize;
    public int backWorkQueueSize;
    public RejectedExecutionHandler foreRejectPolicy;
    public RejectedExecutionHandler backRejectPolicy;
    int foreThreadPriority;
    int backThreadPriority;

    ThreadPoolConfig() {
    }

    private void checkPriorityAccess(@ThreadPoolMgr.ThreadPriority int priority) {
        if (priority > Thread.MAX_PRIORITY
                || priority < Thread.MIN_PRIORITY) {
            throw new IllegalStateException("Priority must in the range from 1 to 10");
        }
    }

    public void setForeThreadPriority(@ThreadPoolMgr.ThreadPriority int foreThreadPriority) {
        checkPriorityAccess(foreThreadPriority);
        this.foreThreadPriority = foreThreadPriority;
    }

    public void setBackThreadPriority(@ThreadPoolMgr.ThreadPriority int backThreadPriority) {
        checkPriorityAccess(backThreadPriority);
        this.backThreadPriority = backThreadPriority;
    }
}
