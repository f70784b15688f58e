/*
 * Measurement payload that ReactNativeLoadTrack.report builds from its success, errorMsg and
 * loadtime.
 */
package com.lorvodex.rn.tracker

import androidx.annotation.Keep

import com.lorvodex.rn.tracker.model.ApmMeasurement

@Keep
data class ReactNativeLoadTrackData(
    var success: String = "1",
    var errorMsg: String = "",
    var loadtime: String = "0"
) : ApmMeasurement {
    /**
     * ReactNativeLoadTrack.report passes this name to FeApmTracker.create.
     */
    override fun getMeasurementName(): String = "rn_native_load"
}
