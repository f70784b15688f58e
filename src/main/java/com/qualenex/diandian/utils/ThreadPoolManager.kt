/*
 * Keeps one executor per name, creates it on first request with XYExecutors.newSinglePool and
 * reuses it afterwards from a concurrent map.
 */
package com.qualenex.diandian.utils

import com.lorvodex.thread_lib.thread_pool.XYExecutors
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService

object ThreadPoolManager {
    private val pools = ConcurrentHashMap<String, ExecutorService>()

    fun getExecutor(name: String): ExecutorService {
        return pools.getOrPut(name) { XYExecutors.newSinglePool(name) }
    }
}
