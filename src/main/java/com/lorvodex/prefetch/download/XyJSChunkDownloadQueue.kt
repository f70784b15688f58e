/*
 * Singleton download queue that hands each offered task to one shared DownloadDelegate and returns
 * whatever its addTask reports.
 */
package com.lorvodex.prefetch.download

import java.util.LinkedList
import java.util.PriorityQueue
import java.util.concurrent.LinkedBlockingQueue

/**
 * description: 通过两个队列对JSChunk加载分流
 */
internal object XyJSChunkDownloadQueue: DownloadQueue {

    private val delegate = DownloadDelegate(
        LinkedBlockingQueue(3),
        PriorityQueue(50),
        LinkedList(),
        50,
        3,
        2
    )

    override fun offerTask(task: XyPrefetchDownloadBaseTask): Boolean {
       return delegate.addTask(task)
    }
}
