/*
 * Fills an instance-cache record with event id 124 when used as a builder lambda; assign the
 * fields before invoking it.
 */
package com.lorvodex.rn.tracker

import red.data.platform.apm_tracker.ApmTrackerClientModel

class UploadReactCacheLambda : (ApmTrackerClientModel.HybridRnInstanceCache.Builder) -> Unit {
    lateinit var cacheKey: String

    var cacheCount: Int = 0

    var cacheSize: Int = 0

    var cacheLimit: Int = 0

    /**
     * cacheKey is lateinit, so invoking this before it is set throws
     * UninitializedPropertyAccessException.
     */
    override fun invoke(builder: ApmTrackerClientModel.HybridRnInstanceCache.Builder) {
         builder.setEventId(124).setSampleRate(1f).setCacheKey(cacheKey).setCacheCount(cacheCount).setCacheSize(cacheSize)
                .setCacheLimit(cacheLimit)
    }

}
