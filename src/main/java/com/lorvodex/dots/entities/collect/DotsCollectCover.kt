/*
 * Gson model of a cover image URL, empty when missing.
 */
package com.lorvodex.dots.entities.collect

import com.google.gson.annotations.SerializedName

data class DotsCollectCover(
    @SerializedName("url")
    val url: String = "",
)
