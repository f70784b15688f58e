/*
 * Thresholds and device blacklist checked by LottieManager.isDeviceSupported, read through Gson,
 * with fields that are absent keeping their zero or empty defaults.
 */
package com.lorvodex.anim.lottie

import com.google.gson.annotations.SerializedName

data class LottieStrategy(
    @SerializedName("andr_device_level")
    val deviceApiLevel: Int = 0,
    @SerializedName("andr_device_perf_level")
    val devicePerfLevel: Int = 0,
    @SerializedName("andr_blacklist")
    val blackList: ArrayList<String> = arrayListOf()
)
