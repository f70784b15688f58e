package com.lorvodex.rn.bridge.bridgedetect

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * args数据结构
 */
@Keep
data class HybridBridgeArgsData(
    @SerializedName("bridge") val methodName: String = "",
    @SerializedName("type") val type: String = "",
    @SerializedName("support_app_ver") val supportAppVersion: String = "",
    @SerializedName("host") val host: String = "RN",
    @SerializedName("author") val author: String = "",
    @SerializedName("maintainer") val maintainer: String = "",
    @SerializedName("level") val level: Int = 0,
    @SerializedName("args") val args: HybridBridgeArgsItem? = null,
    @SerializedName("returnParams") val returnParams: HybridBridgeArgsItem? = null
)
