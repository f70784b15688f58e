/*
 * Holds a loading screen's icon, content strings and duration, mapped to JSON by Gson.
 */
package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so absent keys keep them; duration falls back to 120000.
 */
data class LoadingPayload(
    @SerializedName("icon")
    val icon: String = "",
    @SerializedName("contents")
    val contents: List<String> = emptyList(),
    @SerializedName("duration")
    val duration: Long = 120000
)
