/*
 * Records the end of a hybrid page: access type, scene, stay time, success flag, FMP load, jump
 * cause and extra info, reported as the measurement hybridPageEnd.
 */
package com.lorvodex.rn.tracker

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.rn.tracker.model.ApmMeasurement

@Keep
data class HybridPageEnd(
    @SerializedName("accessType") var accessType: Int? = 0,
    @SerializedName("scene") var scene: Int? = 1,
    @SerializedName("stayDuration") var stayDuration: Long? = 0,
    @SerializedName("pageSuccess") var pageSuccess: Int = 0,
    @SerializedName("extraInfo") var extraInfo: Map<String, Any?> = mapOf(),
    @SerializedName("fmpLoad") var fmpLoad: Int? = 0,
    // 跳转原因
    @SerializedName("jumpCause") var jumpCause: Int? = 0
) : ApmMeasurement {
    override fun getMeasurementName(): String =
        "hybridPageEnd"
}
