/*
 * Holds one JSON entry, read by Gson, that names a module and a method and carries optional cost,
 * invoke and period thresholds plus an event rate.
 */
package com.lorvodex.android.xycanvas.dslswitch

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class JsbRateItem(
    @SerializedName("module_name")
    val moduleName: String = "",
    @SerializedName("method_name")
    val methodName: String = "",
    @SerializedName("api_cost_threshold")
    val costThreshold: Int? = null,
    @SerializedName("bridge_api_high_invoke_threshold")
    val invokeThreshold: Int? = null,
    @SerializedName("bridge_detect_period")
    val bridgeDetectPeriod: Long? = null,
    @SerializedName("invoke_event_rate")
    val invokeEventRate: Double = 1.0
)
