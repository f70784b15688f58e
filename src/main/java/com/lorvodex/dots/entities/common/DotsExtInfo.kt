/*
 * Gson model pairing an optional base deeplink with a cache status.
 */
package com.lorvodex.dots.entities.common

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.offline.DotsBaseDeeplink

/**
 * Missing keys leave baseDeeplink null and cacheStatus empty.
 */
class DotsExtInfo(
    @SerializedName("base_deeplink")
    val baseDeeplink: DotsBaseDeeplink? = null,
    @SerializedName("cache_status")
    val cacheStatus: String = ""
)
