/*
 * Holds one shared executor for network work, created once on first access.
 */
package com.qualenex.diandian.net

import com.lorvodex.utils.async.run.XYExecutors
import com.lorvodex.utils.async.run.XYThreadPriority
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue

object NetThreadPool {

    private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
    /**
     * The first argument is 2 × cores + 1, kept between 2 and 10: 4 cores gives 9, and 8 cores
     * gives 10.
     */
    val executor: ExecutorService =
        XYExecutors.newThreadPool(
            Math.min(10, Math.max(CPU_COUNT * 2 + 1, 2)),
            60,
            LinkedBlockingQueue(128),
            180,
            "api_net",
            true,
            XYThreadPriority.HIGH
        )
}
