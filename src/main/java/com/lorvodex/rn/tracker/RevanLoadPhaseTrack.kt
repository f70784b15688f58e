/*
 * Describes the outcome of one load phase as an ApmMeasurement. Each property is nullable,
 * defaults to an empty string or 0, and serializes under its own name through Gson.
 */
package com.lorvodex.rn.tracker

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.rn.tracker.model.ApmMeasurement
import com.lorvodex.robust.PatchProxy

@Keep
data class RevanLoadPhaseTrack(
        @SerializedName("rnStage")
        var rnStage: String? = "",

        @SerializedName("isSuccess")
        var isSuccess: Int? = 0,

        @SerializedName("errorCode")
        var errorCode: String? = "",

        @SerializedName("errorMsg")
        var errorMsg: String? = "",

        @SerializedName("extraInfo")
        var extraInfo: String? = ""

) : ApmMeasurement {
    /**
     * Returns the fixed name rn_load_phase_track unless PatchProxy reports the call as supported,
     * in which case its result is returned instead.
     */
    override fun getMeasurementName(): String {
        val result = PatchProxy.proxy0Para(this, RevanLoadPhaseTrack::class.java, 63508)
        if (result.isSupported) {
            return result.result as String
        }
        return "rn_load_phase_track"
    }

}
