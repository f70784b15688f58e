package com.lorvodex.prefetch.download

import java.util.LinkedList
import java.util.concurrent.LinkedBlockingQueue

internal object HtmlValidateQueue : DownloadQueue {

    /**
     * Its queues are bounded at 1 and 50 entries, and its download capacity is also 50.
     */
    val delegate: DownloadDelegate = DownloadDelegate(
        LinkedBlockingQueue(1),
        LinkedBlockingQueue(50),
        LinkedList(),
        50,
        1,
        0
    )

    override fun offerTask(task: XyPrefetchDownloadBaseTask): Boolean {
        return delegate.addTask(task)
    }

}
