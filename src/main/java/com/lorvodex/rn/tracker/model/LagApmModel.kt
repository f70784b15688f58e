/*
 * Carries one lag-rate record as a Gson-mapped data class; every field is nullable, and pointGroup
 * defaults to androidSeriousLag when the constructor gets no value.
 */
package com.lorvodex.rn.tracker.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 卡顿率
 */
@Keep
data class LagApmModel(
    @SerializedName("jsSeriousLagThreshold")
    var jsSeriousLagThreshold: Int? = 0,

    @SerializedName("deviceBrushLevel")
    var deviceBrushLevel: Int? = 0,

    @SerializedName("jsInterval")
    var jsInterval: Int? = 0,

    @SerializedName("pointGroup")
    var pointGroup: String? = "androidSeriousLag",

    @SerializedName("extInfo")
    var extInfo: String? = ""
) : ApmMeasurement {

    /**
     * Returns the same constant for every instance, whatever pointGroup holds.
     */
    override fun getMeasurementName(): String {
        return "visualStability"
    }
}
