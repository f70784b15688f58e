/*
 * Holds the GC-running flag that every action here raises and lowers, plus a list of download
 * tasks that drainPendingTasks offers to the HTML-validate queue.
 */
package com.lorvodex.prefetch.lru

import com.lorvodex.prefetch.download.DownloadQueueFactory
import com.lorvodex.prefetch.download.DownloadType
import com.lorvodex.prefetch.download.XyPrefetchDownloadTask

/**
 * GC执行工人
 */
internal object XyPrefetchGcHelper {

    @JvmField
    @Volatile var gcRunning = false

    @JvmField
    val pendingTasks = mutableListOf<XyPrefetchDownloadTask>()

    fun setGcRunning(flag: Boolean) {
        gcRunning = flag
    }

    /**
     * 执行gc缓存Task
     */
    fun drainPendingTasks() {

        pendingTasks.forEach {
            DownloadQueueFactory.getDownloadQueue(DownloadType.HTML_VALIDATE).offerTask(it)
        }

        synchronized(this) { pendingTasks.clear() }
    }

}
