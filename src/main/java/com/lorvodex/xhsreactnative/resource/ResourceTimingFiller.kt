/*
 * Serves as a builder callback that copies a ReactColdStartTracker's recorded values into an
 * RnBuiltinResourceTiming record. invoke just forwards to fillBuiltinResourceTiming, so the object
 * can be passed wherever such a function is expected. Only subclasses can construct it, and they
 * must set tracker before the first call.
 */
package com.lorvodex.xhsreactnative.resource

import com.lorvodex.robust.PatchProxy
import red.data.platform.apm_tracker.ApmTrackerClientModel

open class ResourceTimingFiller protected constructor() :
    (ApmTrackerClientModel.RnBuiltinResourceTiming.Builder) -> Unit {

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var tracker: ReactColdStartTracker

    override fun invoke(builder: ApmTrackerClientModel.RnBuiltinResourceTiming.Builder) {
        fillBuiltinResourceTiming(builder)
    }

    fun fillBuiltinResourceTiming(builder: ApmTrackerClientModel.RnBuiltinResourceTiming.Builder) {
        if (PatchProxy.proxyVoid1Para(builder, this, ResourceTimingFiller::class.java, 67932)) return
        // Metric id and sample rate are fixed here; every other field comes from the tracker as it
        // stands at call time.
        builder.setMetricId(712)
        builder.setSampleRate(0.1f)
        builder.setStartTime(tracker.startTime)
        builder.setEndTime(tracker.endTime)
        builder.setStartType(tracker.startType)
        builder.setColdStartFlag(tracker.coldStartFlag)
        builder.setHammerAppValue(tracker.hammerAppValue)
        builder.setMatrixValue(tracker.matrixValue)
        builder.setLancerValue(tracker.lancerValue)
        builder.setLancerSlimValue(tracker.lancerSlimValue)
        builder.setFetchEndTime(tracker.fetchEndTime)
        builder.setFetchStartTime(tracker.fetchStartTime)
        builder.setBundleStartTime(tracker.bundleStartTime)
        builder.setBundleEndTime(tracker.bundleEndTime)
    }
}
