/*
 * Finds a live thread by id, first inside the named Light pool and then across the whole process,
 * and returns its stack either as elements or as a string. Both methods use the same order: the
 * pool lookup runs first, and the system-wide lookup by thread id is the fallback.
 */
package com.lorvodex.thread_lib.utils

import com.lorvodex.thread_lib.thread_pool.LightScheduledThreadPoolExecutor
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor

/**
 * 解析多种方式获取执行过程中的堆栈
 */
object ThreadStackHelper {
    /**
     * 通过 线程池名字和线程ID 获取线程的 StackTraceElement[]
     */
    fun getThreadStackTrace(threadPoolName: String, tid: Long): Array<StackTraceElement>? {
        // A name that maps to no pool, or to a pool of another type, matches neither when branch,
        // so control goes straight to the system-wide lookup.
        val mPool = XYThreadHelper.getThreadPoolByName(threadPoolName)
        var mThread: Thread? = null
        when (mPool) {
            is LightThreadPoolExecutor<*> -> {
                // Each pool type is queried through its own method, getThread for
                // LightThreadPoolExecutor and getThreadById for the scheduled pool.
                mThread = mPool.getThread(tid)
                if (mThread != null) {
                    // 第 1 种情况：从线程池中获取执行过程中的堆栈
                    return mThread.stackTrace
                }
            }

            is LightScheduledThreadPoolExecutor -> {
                mThread = mPool.getThreadById(tid)
                if (mThread != null) {
                    // 第 1 种情况：从线程池中获取执行过程中的堆栈
                    return mThread.stackTrace
                }
            }
        }
        // 第 2 种情况：从系统中获取执行过程中的堆栈
        mThread = XYThreadUtils.findThreadById(tid)
        if (mThread != null) {
            return mThread.stackTrace
        }
        // Returns null only when neither the pool nor the system-wide search finds a thread with
        // this id.
        return null
    }

    /**
     * 通过 线程池名字和线程ID 获取线程的 得到 StackTraceElement[] 的字符串表示
     */
    fun getThreadDescription(threadPoolName: String, tid: Long): String {
        val mPool = XYThreadHelper.getThreadPoolByName(threadPoolName)
        // The empty string doubles as a "not found yet" marker. If a pool thread is found but its
        // stack string is empty, the system-wide lookup still runs.
        var description = ""
        var mThread: Thread? = null
        when (mPool) {
            is LightThreadPoolExecutor<*> -> {
                mThread = mPool.getThread(tid)
                if (mThread != null) {
                    // 第 1 种情况：从线程池中获取执行过程中的堆栈
                    description = XYThreadUtils.getThreadStackTrace(mThread)
                }
            }

            is LightScheduledThreadPoolExecutor -> {
                mThread = mPool.getThreadById(tid)
                if (mThread != null) {
                    // 第 1 种情况：从线程池中获取执行过程中的堆栈
                    description = XYThreadUtils.getThreadStackTrace(mThread)
                }
            }
        }
        // 第 2 种情况：从系统中获取执行过程中的堆栈
        if (description.isEmpty()) {
            // A null result becomes the empty string, so this method never returns null. An empty
            // string means no stack was found by either route.
            description = XYThreadUtils.getThreadStackString(tid) ?: ""
        }
        return description
    }
}
