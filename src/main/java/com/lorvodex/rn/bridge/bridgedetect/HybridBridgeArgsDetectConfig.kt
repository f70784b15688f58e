package com.lorvodex.rn.bridge.bridgedetect

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 *
 * 检验Hybrid Bridge入参数
 *
 *
 */
@Keep
data class HybridBridgeArgsDetectConfig(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("success")
    val success: Boolean = true,
    @SerializedName("msg")
    val msg: String = "success",
    @SerializedName("data")
    val data: List<HybridBridgeArgsData>? = null
)
