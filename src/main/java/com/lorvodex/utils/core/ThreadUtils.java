/*
 * Creates thread pools keyed by a type code and a thread priority, and caches them for reuse.
 * getExecutor and getSingleExecutor go through getCachedExecutor, which looks up executorCache
 * under a lock and calls createExecutor on a miss. createExecutor builds either a CPU-sized
 * bounded pool or a one-thread pool, both using UtilsThreadFactory threads, or hands back a shared
 * XYThreadPools pool. Each static method and newThread first asks PatchProxy and returns its
 * result instead when isSupported is set.
 */
package com.lorvodex.utils.core;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.thread_lib.thread_pool.XYThreadPools;

import io.sentry.android.core.SentryLogcatAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

@Deprecated
public class ThreadUtils {
    /**
     * Maps threadType to a map of priority to executor; entries are added by getCachedExecutor and
     * never removed or shut down by this class.
     */
    public static final Map<Integer, Map<Integer, ExecutorService>> executorCache = new ConcurrentHashMap<>();

    public static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * The factory is its own counter: each new thread takes the next value, starting from 0, as
     * its name suffix.
     */
    public static class UtilsThreadFactory extends AtomicLong
        implements ThreadFactory {

        /**
         * Shared by all factories, so each one gets a distinct number in its prefix, giving names
         * such as "single-pool-default-3-thread-0".
         */
        public static final AtomicInteger poolNumber = new AtomicInteger(1);

        public final ThreadGroup group;
        public final String namePrefix;
        public final int priority;

        public UtilsThreadFactory(String preFix, String name, int priority) {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = preFix +
                    "-pool-" +
                    name +
                    "-" + poolNumber.getAndIncrement() +
                    "-thread-"
            ;
            this.priority = priority;
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            PatchProxyResult result = PatchProxy.proxy1Para(r, this, UtilsThreadFactory.class, 43517);
            if (result.isSupported) {
                return (Thread) result.result;
            }
            Thread t = new Thread(group, r, namePrefix + getAndIncrement(), 0) {
                @Override
                public void run() {
                    if (PatchProxy.proxyVoid0Para(this, getClass(), 43484)) {
                        return;
                    }
                    // Catching Throwable logs a task failure through SentryLogcatAdapter instead
                    // of letting it reach the thread's uncaught-exception handler.
                    try {
                        super.run();
                    } catch (Throwable e) {
                        SentryLogcatAdapter.e("ThreadUtils", "Request threw uncaught throwable", e);
                    }
                }
            };
            // A new Thread inherits daemon status from the thread that creates it, so this reset
            // matters when a daemon thread triggers creation.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            // setPriority throws IllegalArgumentException for values outside 1 to 10, so callers
            // must pass a priority in that range.
            t.setPriority(priority);
            return t;
        }
    }

    public static ExecutorService createExecutor(int threadType, String name, int priority) {
        PatchProxyResult result = PatchProxy.proxy3Para(new Integer(threadType), name, new Integer(priority), null, ThreadUtils.class, 43533);
        if (result.isSupported) {
            return (ExecutorService) result.result;
        }
        switch (threadType) {
            case -8: // CPU-bound pool
                // With 4 processors this gives 5 core threads, then 128 queued tasks, then up to 9
                // threads; beyond that, DiscardPolicy drops tasks silently. Idle extra threads
                // stop after 30 seconds.
                return new ThreadPoolExecutor(cpuCount + 1, 2 * cpuCount + 1,
                        30L, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<>(128),
                        new UtilsThreadFactory("cpu", name, priority),
                        new ThreadPoolExecutor.DiscardPolicy());
            case -1: // single-thread pool
                // One thread and an unbounded queue, so tasks run one at a time in submission
                // order.
                return new ThreadPoolExecutor(1, 1,
                        60L, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<>(),
                        new UtilsThreadFactory("single", name, priority));
            default:
                // Any other type returns one shared pool and ignores both name and priority.
                return XYThreadPools.fifthPool;
        }
    }

    public static ExecutorService getCachedExecutor(int threadType, int priority) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(threadType), new Integer(priority), null, ThreadUtils.class, 43529);
        if (result.isSupported) {
            return (ExecutorService) result.result;
        }
        ExecutorService executor;
        // The lock makes the lookup and the insert one step, so concurrent callers asking for the
        // same key never create two executors.
        synchronized (executorCache) {
        Map<Integer, ExecutorService> executors = executorCache.get(threadType);
        if (executors == null) {
            executors = new ConcurrentHashMap<>();
            executor = createExecutor(threadType, "default", priority);
            executors.put(priority, executor);
            executorCache.put(threadType, executors);
        } else {
            executor = executors.get(priority);
            if (executor == null) {
                executor = createExecutor(threadType, "default", priority);
                executors.put(priority, executor);
            }
        }
        }
        return executor;
    }

    @Deprecated
    public static ExecutorService getExecutor(@IntRange int threadType,
                                       @IntRange int priority) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(threadType), new Integer(priority), null, ThreadUtils.class, 43525);
        if (result.isSupported) {
            return (ExecutorService) result.result;
        }
        return getCachedExecutor(threadType, priority);
    }

    /**
     * Each priority gets its own single-thread pool, so tasks posted with different priorities are
     * not ordered against each other.
     */
    @Deprecated
    public static ExecutorService getSingleExecutor(@IntRange int priority) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(priority), null, ThreadUtils.class, 43526);
        if (result.isSupported) {
            return (ExecutorService) result.result;
        }
        // -1 selects the single-thread pool
        return getCachedExecutor(-1, priority);
    }

}
