/*
 * Holds one shared thread pool with two fixed worker threads for background work.
 */
package com.lorvodex.robust.safemode.utils

import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

object RobustExecutor {
    val executor: ThreadPoolExecutor = Executors.newFixedThreadPool(2) as ThreadPoolExecutor
}
