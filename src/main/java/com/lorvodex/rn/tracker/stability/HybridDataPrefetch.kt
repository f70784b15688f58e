/*
 * Declares the Gson-serialized record for one hybrid data-prefetch measurement. Every field is
 * nullable but defaults to an empty string or zero, so a partly filled record still serializes.
 * SerializedName pins the JSON keys, and Keep stops them being renamed when the code is shrunk.
 */
package com.lorvodex.rn.tracker.stability

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.rn.tracker.model.ApmMeasurement

@Keep
data class HybridDataPrefetch(
    @SerializedName("apiFullPath")
    var apiFullPath: String? = "",
    @SerializedName("apiMatchRule")
    var apiMatchRule: String? = "",
    @SerializedName("artifactName")
    var artifactName: String? = "",
    @SerializedName("artifactVersion")
    var artifactVersion: String? = "",
    @SerializedName("duration")
    var duration: Long? = 0L,
    @SerializedName("endTime")
    var endTime: Long? = 0L,
    @SerializedName("errorMsg")
    var errorMsg: String? = "",
    @SerializedName("isSuccess")
    var isSuccess: Int? = 0,
    @SerializedName("nameTracker")
    var nameTracker: String? = "",
    @SerializedName("routeMatchRule")
    var routeMatchRule: String? = "",
    @SerializedName("startTime")
    var startTime: Long? = 0L,
    @SerializedName("usedTime")
    var usedTime: Long? = 0L,
    @SerializedName("httpStatus")
    var httpStatus: Int? = 0,
    @SerializedName("usedStatus")
    var usedStatus: Int? = 0
) : ApmMeasurement {
    /**
     * Supplies the measurement name that HybridDataPrefetchTrack.track passes to
     * FeApmTracker.create.
     */
    override fun getMeasurementName(): String =
        "hybridDataPrefetch"
}
