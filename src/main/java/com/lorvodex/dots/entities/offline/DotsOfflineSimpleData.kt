/*
 * Wraps an optional base record, a deeplink and an element list into one item that Gson maps from
 * JSON.
 */
package com.lorvodex.dots.entities.offline

import com.google.gson.annotations.SerializedName

data class DotsOfflineSimpleData(
    @SerializedName("base_info")
    val baseInfo: DotsOfflineSimpleBaseInfo? = null,
    @SerializedName("base_deeplink")
    val baseDeeplink: DotsBaseDeeplink = DotsBaseDeeplink(),
    @SerializedName("elements")
    val elements: List<DotsElementData> = emptyList()
)
