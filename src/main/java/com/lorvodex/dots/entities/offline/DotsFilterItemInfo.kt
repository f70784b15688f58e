/*
 * Models one filter entry with title, description and tag strings, each empty when absent from the
 * JSON.
 */
package com.lorvodex.dots.entities.offline

import com.google.gson.annotations.SerializedName

data class DotsFilterItemInfo(
    @SerializedName("title") val title: String = "",
    @SerializedName("desc") val desc: String = "",
    @SerializedName("tag") val tag: String = "",
)
