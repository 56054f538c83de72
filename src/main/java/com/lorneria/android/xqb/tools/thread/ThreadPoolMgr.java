/*
 * Owns three executors shared by the whole process: a foreground pool and a background pool, each
 * fed by a bounded priority queue, and an unbounded cached pool for one-off threads. Runnables,
 * AsyncTasks and AsyncTaskLoaders reach the two priority pools through ThreadTask.attach, directly
 * or via ExecutorWrapper. Emergency tasks are refused by the queues; when no pool thread can take
 * one, EmergencyPolicy starts a dedicated thread and ties it to a shared counter. getAliveCount
 * sums pool activity, those threads and open ThreadLoopers, while obtainConfig and updateConfig
 * read and retune sizes, capacities, priorities and reject policies at runtime.
 */
package com.lorneria.android.xqb.tools.thread;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Process;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.lorneria.android.xqb.tools.compat.AsyncTaskCompact;
import com.lorneria.android.xqb.tools.utils.OsUtils;
import com.lorneria.android.xqb.tools.utils.ReflectUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolMgr {
    private static final boolean DEBUG = false;
    private static final String TAG = "ThreadPoolMgr";

    /**
     * Target pools for runAsyn; any other value is ignored there, so the runnable is not run.
     */
    public static final int TARGET_POOL_FOREGROUND = 1;
    public static final int TARGET_POOL_BACKGROUND = 2;

    @IntDef({TARGET_POOL_FOREGROUND, TARGET_POOL_BACKGROUND})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TargetPool {
    }

    /**
     * Priority levels, passed unchanged to ThreadTask.attach for tasks in the foreground and
     * background pools.
     */
    public static final int PRIORITY_EMERGENCY = 10;
    public static final int PRIORITY_HIGH = 20;
    public static final int PRIORITY_NORMAL = 30;
    public static final int PRIORITY_LOW = 40;

    @IntDef({PRIORITY_EMERGENCY, PRIORITY_HIGH, PRIORITY_NORMAL, PRIORITY_LOW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PriorityLevel {
    }

    /**
     * Bit flags for getAliveCount that can be OR-ed; ALIVE_COUNT_ALL is 1 + 2 + 4 + 8 + 16 = 31,
     * every flag set.
     */
    public static final int ALIVE_COUNT_FORE = 1;
    public static final int ALIVE_COUNT_BACK = 2;
    public static final int ALIVE_COUNT_WILD = 4;
    public static final int ALIVE_THREAD_LOOP = 8;
    public static final int ALIVE_COUNT_CACHE = 16;
    public static final int ALIVE_COUNT_ALL = 31;

    @IntDef({ALIVE_COUNT_FORE, ALIVE_COUNT_BACK, ALIVE_COUNT_WILD, ALIVE_THREAD_LOOP, ALIVE_COUNT_CACHE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AliveType {
    }

    /**
     * Java thread priorities, within 1 to 10, that the pool thread factories give new foreground
     * and background threads until updateConfig changes them.
     */
    private static final int DEFAULT_FORE_THREAD_PRIORITY = 7;
    private static final int DEFAULT_BACK_THREAD_PRIORITY = 3;

    @IntRange(from = 1, to = 10)
    @Retention(RetentionPolicy.SOURCE)
    public @interface ThreadPriority {
    }


    private ThreadPoolExecutor mForePool;
    private ThreadPoolExecutor mBackPool;
    private ThreadBlockQueue mForeQueue;
    private ThreadBlockQueue mBackQueue;
    private ThreadPoolExecutor mCachedPool;
    private int mForeThreadPriority = DEFAULT_FORE_THREAD_PRIORITY;
    private int mBackThreadPriority = DEFAULT_BACK_THREAD_PRIORITY;
    /**
     * Shared by both EmergencyPolicy instances and handed to each emergency task through
     * attachAliveCounter; getAliveCount reads it under ALIVE_COUNT_WILD.
     */
    private AtomicInteger mWildAliveCounter = new AtomicInteger(0);

    private static class SingletonHolder {
        /**
         * The JVM initializes this holder once, on first use, so the pools are built by the first
         * call that touches INSTANCE.
         */
        static ThreadPoolMgr INSTANCE = new ThreadPoolMgr();
    }

    private static class ThreadBlockQueue extends PriorityBlockingQueue<Runnable> {
        private static final long serialVersionUID = 5595510919245408276L;
        private int mCapacity;//PriorityBlockingQueue本身无界,用此容量限制offer,使队列满时触发拒绝策略

        ThreadBlockQueue(int capacity) {
            mCapacity = capacity;
        }

        @Override
        public boolean offer(@NonNull Runnable task) {
            // Emergency ThreadTasks are always refused, as is any task once size reaches
            // mCapacity. ThreadPoolExecutor.execute then tries to add a non-core thread and, if
            // the pool is at its maximum, calls the rejection handler; with core and maximum
            // equal, as after construction, an emergency task arriving after all core threads have
            // started goes straight to EmergencyPolicy.
            return (!(task instanceof ThreadTask) || !((ThreadTask) task).isEmergency())
                    && size() < mCapacity && super.offer(task);
        }
    }

    /**
     * Wraps the handler an executor had before this was installed: emergency ThreadTasks get a new
     * thread from the pool's own factory, so they take the pool's current priority, while all
     * other rejected tasks go to the wrapped handler.
     */
    private static class EmergencyPolicy implements RejectedExecutionHandler {
        private RejectedExecutionHandler mDefaultHandler;
        private AtomicInteger mAliveCounter;
        private ThreadFactory mThreadFactory;

        private EmergencyPolicy(ThreadPoolExecutor executor, AtomicInteger aliveCounter) {
            mDefaultHandler = executor.getRejectedExecutionHandler();
            mAliveCounter = aliveCounter;
            mThreadFactory = executor.getThreadFactory();
        }

        /**
         * Must run after each executor has its first handler, since the constructor captures it;
         * obtainConfig and updateConfig cast the installed handler to EmergencyPolicy and depend
         * on this having run.
         */
        static void configRejectExecutionPolicy(AtomicInteger aliveCounter, ThreadPoolExecutor... executorCollection) {
            for (ThreadPoolExecutor executor : executorCollection) {
                executor.setRejectedExecutionHandler(new EmergencyPolicy(executor, aliveCounter));
            }
        }

        @Override
        public void rejectedExecution(Runnable normalTask, ThreadPoolExecutor executor) {
            if (normalTask instanceof ThreadTask) {
                ThreadTask emergencyTask = (ThreadTask) normalTask;
                if (emergencyTask.isEmergency()) {
                    Thread newThreadForThisTask = mThreadFactory.newThread(emergencyTask.attachAliveCounter(mAliveCounter));
                    newThreadForThisTask.setName("P_EMERGENCY_TASK_WHEN_BLOCKED");
                    newThreadForThisTask.start();
                    return;
                }
            }
            mDefaultHandler.rejectedExecution(normalTask, executor);
        }
    }

    /**
     * Non-static so it reads the manager's current priority fields at each thread creation, so a
     * priority change affects only threads created afterwards. Type 0 is used for the cached pool
     * and gives Thread.NORM_PRIORITY, 5; each factory numbers its own threads from 1, such as
     * P_FORE_TASK#1.
     */
    private class PoolThreadFactory implements ThreadFactory {
        private int mType;
        private AtomicInteger mIdIndicator;

        PoolThreadFactory(int type) {
            mType = type;
            mIdIndicator = new AtomicInteger(0);
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            String header;
            int priority;
            switch (mType) {
                case TARGET_POOL_FOREGROUND:
                    priority = mForeThreadPriority;
                    header = "P_FORE_TASK#";
                    break;
                case TARGET_POOL_BACKGROUND:
                    priority = mBackThreadPriority;
                    header = "P_BACK_TASK#";
                    break;
                default:
                    priority = Thread.NORM_PRIORITY;
                    header = "CACHE_TASK#";
                    break;
            }
            Thread thread = new Thread(r, header + mIdIndicator.incrementAndGet());
            thread.setPriority(priority);
            return thread;
        }
    }

    private ThreadPoolMgr() {
        // Sizes scale with cores: with 8 processors the foreground pool has max(2, 8 >> 1) = 4
        // threads and each queue holds 8 << 3 = 64 tasks; with 2 processors that is max(2, 1) = 2
        // threads and 16 tasks.
        int processors = Runtime.getRuntime().availableProcessors();
        int foreThreads = Math.max(2, processors >> 1);
        int queueSize = processors << 3;

        // One stateless policy serves both pools. It drops whatever the queue's poll returns,
        // which for a PriorityBlockingQueue is the head by the queue's ordering, then retries the
        // task.
        RejectedExecutionHandler policy = new ThreadPoolExecutor.DiscardOldestPolicy();
        mForeQueue = new ThreadBlockQueue(queueSize);
        mForePool = new ThreadPoolExecutor(foreThreads, foreThreads, 1,
                TimeUnit.SECONDS, mForeQueue, new PoolThreadFactory(TARGET_POOL_FOREGROUND), policy);
        // Lets idle core threads end after the 1 second keep-alive so an idle pool holds no
        // threads; the keep-alive must be above zero or this call throws IllegalArgumentException.
        mForePool.allowCoreThreadTimeOut(true);

        mBackQueue = new ThreadBlockQueue(queueSize);
        mBackPool = new ThreadPoolExecutor(1, 1, 1,
                TimeUnit.SECONDS, mBackQueue, new PoolThreadFactory(TARGET_POOL_BACKGROUND), policy);
        mBackPool.allowCoreThreadTimeOut(true);
        // No core threads and a SynchronousQueue: each task is handed to an idle thread or a new
        // one is created, and idle threads end after 20 seconds.
        mCachedPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 20,
                TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new PoolThreadFactory(0));
        // Only the two priority pools get EmergencyPolicy; the cached pool keeps
        // ThreadPoolExecutor's default handler.
        EmergencyPolicy.configRejectExecutionPolicy(mWildAliveCounter, mForePool, mBackPool);
    }

    public static void runSingletonThread(@NonNull Runnable r) {
        // Submitted as is, not through ThreadTask.attach, so priority levels do not apply here.
        SingletonHolder.INSTANCE.mCachedPool.execute(r);
    }

    public static void runOnForeground(@NonNull Runnable r) {
        runOnForeground(r, PRIORITY_NORMAL);
    }

    public static void runOnForeground(@NonNull Runnable r, @PriorityLevel int priority) {
        ThreadTask.attach(SingletonHolder.INSTANCE.mForePool, r, priority, false);
    }

    public static void runOnBackground(@NonNull Runnable r) {
        runOnBackground(r, PRIORITY_NORMAL);
    }

    public static void runOnBackground(@NonNull Runnable r, @PriorityLevel int priority) {
        ThreadTask.attach(SingletonHolder.INSTANCE.mBackPool, r, priority, true);
    }

    @SuppressWarnings("unchecked")
    @SafeVarargs
    public static <Params, Progress, Result> void runOnForeground(@NonNull AsyncTask<Params, Progress, Result> task,
                                                                  Params... params) {
        runOnForeground(task, PRIORITY_NORMAL, params);
    }

    @SuppressWarnings("unchecked")
    @SafeVarargs
    public static <Params, Progress, Result> void runOnForeground(@NonNull AsyncTask<Params, Progress, Result> task,
                                                                  @PriorityLevel int priority, Params... params) {
        // Only this foreground overload calls AsyncTaskCompact.hook before execution; the
        // background overloads do not.
        AsyncTaskCompact.hook(task);
        // A new ExecutorWrapper per call carries this task's priority; AsyncTask.executeOnExecutor
        // throws IllegalStateException if the task is already running or finished.
        task.executeOnExecutor(new ExecutorWrapper(SingletonHolder.INSTANCE.mForePool, priority, false), params);
    }

    @SuppressWarnings("unchecked")
    @SafeVarargs
    public static <Params, Progress, Result> void runOnBackground(@NonNull AsyncTask<Params, Progress, Result> task,
                                                                  Params... params) {
        runOnBackground(task, PRIORITY_NORMAL, params);
    }

    @SuppressWarnings("unchecked")
    @SafeVarargs
    public static <Params, Progress, Result> void runOnBackground(@NonNull AsyncTask<Params, Progress, Result> task,
                                                                  @PriorityLevel int priority, Params... params) {
        task.executeOnExecutor(new ExecutorWrapper(SingletonHolder.INSTANCE.mBackPool, priority, true), params);
    }

    public static void runAsyn(@NonNull Runnable r, @TargetPool int targetPool, @PriorityLevel int priority) {
        // Dispatches to a pool only when called on the main thread; on any other thread r runs
        // synchronously on the caller and the pool and priority are ignored.
        if (OsUtils.isMainThread()) {
            switch (targetPool) {
                case TARGET_POOL_FOREGROUND:
                    runOnForeground(r, priority);
                    break;
                case TARGET_POOL_BACKGROUND:
                    runOnBackground(r, priority);
                    break;
                default:
                    break;
            }
        } else {
            r.run();
        }
    }

    public static void runAsyn(@NonNull Runnable r, @TargetPool int targetPool) {
        runAsyn(r, targetPool, PRIORITY_NORMAL);
    }

    /**
     * @param priority Process线程优先级, 如 {@link Process#THREAD_PRIORITY_DEFAULT}
     */
    public static ThreadLooper newThreadLooper(@Nullable Handler.Callback callback, int priority) {
        // Starts the HandlerThread at once and raises ThreadLooper.REF_COUNTER, which drops only
        // when the looper is quit.
        return new ThreadLooper(callback, priority);
    }

    public static ThreadLooper newThreadLooper(@Nullable Handler.Callback callback) {
        return newThreadLooper(callback, Process.THREAD_PRIORITY_DEFAULT);
    }

    public static <Loader extends AsyncTaskLoader> boolean attachToForegroundPool(
            @NonNull Loader loader, @PriorityLevel int priority) {
        Field[] fieldImpl = ReflectUtils.getDeclaredFields(AsyncTaskLoader.class, Executor.class, loader, ThreadPoolExecutor.class);
        boolean availableReplace = false;
        try {
            Executor realFgExecutor = null;
            // One wrapper is built lazily and shared by every non-null field; the result is true
            // once any field has been written. An IllegalAccessException returns false at once,
            // even if earlier fields on this loader were already replaced.
            for (Field field : fieldImpl) {
                if (field != null) {
                    if (realFgExecutor == null) {
                        realFgExecutor = getForePool(priority);
                    }
                    field.set(loader, realFgExecutor);
                    availableReplace = true;
                }
            }
            return availableReplace;
        } catch (IllegalAccessException permissionDenied) {
            return false;
        }
    }

    public static <Loader extends AsyncTaskLoader> boolean attachToForegroundPool(@NonNull Loader loader) {
        return attachToForegroundPool(loader, PRIORITY_HIGH);
    }

    public static int getAliveCount(@AliveType int targetFlags) {
        // Sums only the sources whose flags are set: ALIVE_COUNT_FORE | ALIVE_THREAD_LOOP, that is
        // 9, adds the foreground pool's active threads to the number of ThreadLoopers not yet
        // quit. getActiveCount is an approximate count.
        int aliveCounter = 0;
        ThreadPoolMgr threadPool = SingletonHolder.INSTANCE;
        if ((targetFlags & ALIVE_COUNT_FORE) != 0) {
            aliveCounter += threadPool.mForePool.getActiveCount();
        }
        if ((targetFlags & ALIVE_COUNT_BACK) != 0) {
            aliveCounter += threadPool.mBackPool.getActiveCount();
        }
        if ((targetFlags & ALIVE_COUNT_WILD) != 0) {
            aliveCounter += threadPool.mWildAliveCounter.get();
        }
        if ((targetFlags & ALIVE_THREAD_LOOP) != 0) {
            aliveCounter += ThreadLooper.REF_COUNTER.get();
        }
        if ((targetFlags & ALIVE_COUNT_CACHE) != 0) {
            aliveCounter += threadPool.mCachedPool.getActiveCount();
        }
        return aliveCounter;
    }

    public static boolean hasAliveThread() {
        return getAliveCount(ALIVE_COUNT_ALL) > 0;
    }

    public static Executor getForePool(int priority) {
        // Returns a new wrapper on each call; a caller that keeps the Executor keeps its priority
        // fixed.
        return new ExecutorWrapper(SingletonHolder.INSTANCE.mForePool, priority, false);
    }

    public static Executor getBackPool(int priority) {
        return new ExecutorWrapper(SingletonHolder.INSTANCE.mBackPool, priority, false);
    }

    public static void enlargePool() {
        ThreadPoolMgr threadPool = SingletonHolder.INSTANCE;
        // With 8 cores the foreground pool becomes core 8, max 32, and the background pool core 2,
        // max max(3, 4) = 4. Threads beyond core start only when a queue offer is refused, so
        // mainly once a queue is full or for emergency tasks.
        int cores = Runtime.getRuntime().availableProcessors();
        threadPool.mForePool.setCorePoolSize(cores);
        threadPool.mForePool.setMaximumPoolSize(cores << 2);
        threadPool.mBackPool.setCorePoolSize(2);
        threadPool.mBackPool.setMaximumPoolSize(Math.max(3, cores >> 1));
    }

    public static ThreadPoolConfig obtainConfig() {
        ThreadPoolConfig config = new ThreadPoolConfig();
        ThreadPoolMgr threadPool = SingletonHolder.INSTANCE;
        // Exposes the wrapped default handler, not the EmergencyPolicy itself, so updateConfig can
        // compare and swap it without losing emergency handling.
        config.foreRejectPolicy = ((EmergencyPolicy) threadPool.mForePool.getRejectedExecutionHandler()).mDefaultHandler;
        config.backRejectPolicy = ((EmergencyPolicy) threadPool.mBackPool.getRejectedExecutionHandler()).mDefaultHandler;
        config.foreThreadPriority = threadPool.mForeThreadPriority;
        config.backThreadPriority = threadPool.mBackThreadPriority;
        config.foreCoreSize = threadPool.mForePool.getCorePoolSize();
        config.backCoreSize = threadPool.mBackPool.getCorePoolSize();
        config.foreMaxSize = threadPool.mForePool.getMaximumPoolSize();
        config.backMaxSize = threadPool.mBackPool.getMaximumPoolSize();
        config.foreWorkQueueSize = threadPool.mForeQueue.mCapacity;
        config.backWorkQueueSize = threadPool.mBackQueue.mCapacity;
        return config;
    }


    /**
     * Applies only fields that differ from the live values. Reject policies replace the handler
     * inside the existing EmergencyPolicy, new priorities apply to threads created later, and pool
     * sizes go through ThreadPoolExecutor's setters, which throw IllegalArgumentException for
     * invalid values.
     */
    public static void updateConfig(ThreadPoolConfig newConfig) {
        ThreadPoolMgr threadPool = SingletonHolder.INSTANCE;
        EmergencyPolicy policy = (EmergencyPolicy) threadPool.mForePool.getRejectedExecutionHandler();
        if (newConfig.foreRejectPolicy != policy.mDefaultHandler) {
            policy.mDefaultHandler = newConfig.foreRejectPolicy;
        }

        policy = (EmergencyPolicy) threadPool.mBackPool.getRejectedExecutionHandler();
        if (newConfig.backRejectPolicy != policy.mDefaultHandler) {
            policy.mDefaultHandler = newConfig.backRejectPolicy;
        }


        if (newConfig.foreThreadPriority != threadPool.mForeThreadPriority) {
            threadPool.mForeThreadPriority = newConfig.foreThreadPriority;
        }

        if (newConfig.backThreadPriority != threadPool.mBackThreadPriority) {
            threadPool.mBackThreadPriority = newConfig.backThreadPriority;
        }

        if (newConfig.foreCoreSize != threadPool.mForePool.getCorePoolSize()) {
            threadPool.mForePool.setCorePoolSize(newConfig.foreCoreSize);
        }

        if (newConfig.backCoreSize != threadPool.mBackPool.getCorePoolSize()) {
            threadPool.mBackPool.setCorePoolSize(newConfig.backCoreSize);
        }

        if (newConfig.foreMaxSize != threadPool.mForePool.getMaximumPoolSize()) {
            threadPool.mForePool.setMaximumPoolSize(newConfig.foreMaxSize);
        }

        if (newConfig.backMaxSize != threadPool.mBackPool.getMaximumPoolSize()) {
            threadPool.mBackPool.setMaximumPoolSize(newConfig.backMaxSize);
        }

        if (newConfig.foreWorkQueueSize != threadPool.mForeQueue.mCapacity) {
            // A new capacity takes effect on the next offer; lowering it below the current size
            // keeps queued tasks and refuses new ones until the queue drains below it.
            threadPool.mForeQueue.mCapacity = newConfig.foreWorkQueueSize;
        }

        if (newConfig.backWorkQueueSize != threadPool.mBackQueue.mCapacity) {
            threadPool.mBackQueue.mCapacity = newConfig.backWorkQueueSize;
        }
    }
}
