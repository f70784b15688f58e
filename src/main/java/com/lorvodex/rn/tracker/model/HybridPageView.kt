package com.lorvodex.rn.tracker.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * isSpa is an Int holding PV_NO_SPA or PV_IS_SPA, not a Boolean. The measurement name is a function
 * and is not serialized.
 */
@Keep
data class HybridPageView(
    /**
     * 容器类型
     */
    @SerializedName("containerType")
    var containerType: String? = "",
    /**
     * 子容器类型
     */
    @SerializedName("containerSubType")
    var containerSubType: String? = "",
    @SerializedName("isSpa")
    var isSpa: Int = PV_NO_SPA
) : ApmMeasurement {

    override fun getMeasurementName(): String =
        "hybridPageView"

    companion object {
        const val PV_NO_SPA = 0//否
        const val PV_IS_SPA = 1//是
    }
}
