/*
 * Collects garbage for one space only when it is unhealthy or unstable: collect, clear and mark it
 * cleaned. If it is still unhealthy, a stale cleanup and a second clear follow, and the helper's
 * pending tasks are drained last. Nothing runs for a healthy, stable space.
 */
package com.lorvodex.prefetch.lru

import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger

internal class TryGcAction: () -> Unit {

    /**
     * Must be assigned before invoke, or the lateinit read throws.
     */
    lateinit var space: KVSpaceEnum

    override fun invoke() {
        XyPrefetchGcHelper.setGcRunning(true)
        if (!KVHub.isSpaceHealthy(space) || !KVHub.isSpaceStable(space)) {
            val cacheHub = KVHub.getCacheHub(space)
            cacheHub?.collectGarbage()
            KVHub.clearSpace(space)
            KVHub.markSpaceCleaned(space)
            XyPrefetchLogger.log(
                XyPrefetchLogLevel.INFO,
                "XyPrefetchGcHelper",
                "finish a normal gc for $space, double check space!"
            )
            if (!KVHub.isSpaceHealthy(space)) {
                XyPrefetchLogger.log(
                    XyPrefetchLogLevel.INFO,
                    "XyPrefetchGcHelper",
                    "$space force deep gc！",
                )
                cacheHub?.cleanUpStale()
                KVHub.clearSpace(space)
            }
            XyPrefetchGcHelper.drainPendingTasks()
        }
        XyPrefetchGcHelper.setGcRunning(false)
    }
}
