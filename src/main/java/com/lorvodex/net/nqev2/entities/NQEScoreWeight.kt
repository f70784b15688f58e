package com.lorvodex.net.nqev2.entities

import com.google.gson.annotations.SerializedName

/**
 * description:
 * http请求RTT对应的权重
 * 网络类型对应的权重
 * 信号强度对应的权重
 * dnsQuery的RTT对应的权重
 * ping的RTT对应的权重
 */
data class NQEScoreWeight(
    @SerializedName("httpWeight")
    var httpWeight: Double = 0.0,
    @SerializedName("networkTypeWeight")
    val networkTypeWeight: Double = 0.0,

    @SerializedName("signalStrength")
    var signalStrength: Double = 0.0,

    @SerializedName("dnsQueryWeight")
    var dnsQueryWeight: Double = 0.0,
    @SerializedName("pingWeight")
    var pingWeight: Double = 0.0
) {
    /**
     * Valid only when the five weights sum to 1.0, allowing for floating-point rounding; 0.5 + 0.25
     * + 0.25 + 0 + 0 passes.
     */
    fun isValid(): Boolean =
        Math.abs(httpWeight + networkTypeWeight + signalStrength + dnsQueryWeight + pingWeight - 1.0) < 1e-9
}
