package com.lorvodex.rn.bridge.bridgedetect

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * RN Bridge 配置请求体
 */
@Keep
data class BridgeConfigRequestBody(
        @SerializedName("os") val os: String = "Android",
        @SerializedName("app") val app: String = "xhs"
)
