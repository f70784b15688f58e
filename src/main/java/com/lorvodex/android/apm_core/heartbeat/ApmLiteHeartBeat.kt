/*
 * Holds one shared scheduled executor backed by a single-thread pool.
 */
package com.lorvodex.android.apm_core.heartbeat

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

object ApmLiteHeartBeat {

    val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
}
