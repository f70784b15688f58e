/*
 * Holds the data for a page-not-found measurement, and Gson writes its four fields under their
 * @SerializedName keys.
 */
package com.lorvodex.rn.tracker

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.rn.tracker.model.ApmMeasurement
import com.lorvodex.robust.PatchProxy

@Keep
data class HybridPageNotFound(
    /** 页面不存在时，用户是否可以重试 */
    @SerializedName(value = "canRetry") var canRetry: Int? = 0,
    /** 当前错误原因 */
    @SerializedName(value = "errorMsg") var errorMsg: String? = "",
    // 容器子类型
    @SerializedName(value = "containerSubType") var containerSubType: String? = "",
    // 容器类型
    @SerializedName(value = "containerType") var containerType: String? = ""
) : ApmMeasurement {

    /**
     * Returns "hybridPageNotFound" unless PatchProxy supplies the result.
     */
    override fun getMeasurementName(): String {
        val mmm = PatchProxy.proxy0Para(this, HybridPageNotFound::class.java, 60845)
        return if (mmm.isSupported) mmm.result as String else
            return "hybridPageNotFound"
    }
}
