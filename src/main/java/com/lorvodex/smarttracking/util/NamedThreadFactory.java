/*
 * Thread factory that names each thread with a prefix and a running counter, and makes every
 * thread non-daemon with a set priority.
 */
package com.lorvodex.smarttracking.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private final int INIT_THREAD_NUMBER = 1;
    private final int DEFAULT_THREAD_PRIORITY = Thread.NORM_PRIORITY;

    /**
     * Shared and atomic, so threads created concurrently still get distinct numbers, starting at
     * 1.
     */
    public final AtomicInteger threadNumber = new AtomicInteger(INIT_THREAD_NUMBER);
    public final ThreadGroup threadGroup;
    public final String namePrefix;
    public int priority = DEFAULT_THREAD_PRIORITY;

    public NamedThreadFactory(String name) {
        SecurityManager securityManager = System.getSecurityManager();
        this.threadGroup = securityManager != null
                                   ? securityManager.getThreadGroup()
                                   : Thread.currentThread().getThreadGroup();
        // With name "upload" the threads are named XY_upload-1, XY_upload-2, and so on.
        this.namePrefix = "XY_" + name + "-";
    }

    public NamedThreadFactory(String name, int priority) {
        this(name);
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread t = new Thread(
                threadGroup,
                runnable,
                namePrefix + threadNumber.getAndIncrement(),
                0
        );
        // A new thread inherits daemon status from the thread that creates it, so this clears it;
        // these threads then keep the JVM alive.
        if (t.isDaemon()) {
            t.setDaemon(false);
        }

        // Throws IllegalArgumentException if priority lies outside Thread.MIN_PRIORITY to
        // MAX_PRIORITY, and is capped at the thread group's maximum.
        t.setPriority(priority);
        return t;
    }
}
