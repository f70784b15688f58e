/*
 * Singleton queue for Lottie resource tasks that passes each offered task to a private
 * DownloadDelegate and returns its addTask result.
 */
package com.lorvodex.prefetch.download

import java.util.LinkedList
import java.util.PriorityQueue
import java.util.concurrent.LinkedBlockingQueue

internal object XyPrefetchLottieResDownloadQueue : DownloadQueue {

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
