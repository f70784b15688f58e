/*
 * Pairs a text string with a list of images, both read by Gson and empty by default.
 */
package com.lorvodex.dots.entities.offline

import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.common.DotsImageInfo

data class DotsSimpleInfo(
    @SerializedName("text") val text: String = "",
    @SerializedName("images") val images: List<DotsImageInfo> = emptyList(),
)
