/*
 * Fills an instance-cache usage record when invoked as a builder lambda: assign the fields first,
 * then pass the object where a builder function is expected.
 */
package com.lorvodex.rn.tracker

import red.data.platform.apm_tracker.ApmTrackerClientModel

class TrackInstanceCacheUsageLambda : (ApmTrackerClientModel.HybridRnInstanceCacheUsage.Builder) -> Unit {

    lateinit var cacheKey: String

    var cacheHit: Boolean = false

    var instanceCount: Int = 0

    var cacheLimit: Int = 0

    lateinit var bundleName: String

    var warmStart: Boolean = false

    /**
     * cacheKey and bundleName must be assigned beforehand, or reading them throws
     * UninitializedPropertyAccessException. cacheHit and warmStart are sent as 1 or 0.
     */
    override fun invoke(builder: ApmTrackerClientModel.HybridRnInstanceCacheUsage.Builder) {
         builder.setEventId(281).setSampleRate(1f).setCacheKey(cacheKey).setCacheHit(if (cacheHit) 1 else 0).setInstanceCount(
                instanceCount
            ).setCacheLimit(cacheLimit).setBundleName(bundleName).setWarmStart(if (warmStart) 1 else 0)
    }

}
