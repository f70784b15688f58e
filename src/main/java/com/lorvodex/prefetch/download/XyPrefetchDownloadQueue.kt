/*
 * Singleton queue for general prefetch tasks, forwarding each offer to its own DownloadDelegate,
 * built with the same arguments as the other download queues.
 */
package com.lorvodex.prefetch.download

import java.util.LinkedList
import java.util.PriorityQueue
import java.util.concurrent.LinkedBlockingQueue

internal object XyPrefetchDownloadQueue: DownloadQueue {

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
