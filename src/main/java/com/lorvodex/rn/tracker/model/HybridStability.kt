/*
 * Carries one stability record for a hybrid page container; the @SerializedName keys fix its Gson
 * JSON field names, and @Keep stops shrinking from stripping the class or its members.
 */
package com.lorvodex.rn.tracker.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 页面稳定性性能监控Container
 */
@Keep
data class HybridStability(
    @SerializedName("containerType")
    var containerType: String? = "",

    @SerializedName("stageName")
    var stageName: String? = "",

    @SerializedName("loadSuccess")
    var loadSuccess: Int? = 0,

    @SerializedName("stayTime")
    var stayTime: Long? = 0,

    @SerializedName("extraInfo")
    var extraInfo: String? = ""
) : ApmMeasurement {

    /**
     * Returns the same constant name for every instance, whatever the field values.
     */
    override fun getMeasurementName(): String {
        return "hybridStability"
    }

    companion object {
        // Activity启动后，路由逻辑执行流程耗时
        const val INTENT_ROUTER_TIME: String = "INTENT_ROUTER_TIME"
    }
}
