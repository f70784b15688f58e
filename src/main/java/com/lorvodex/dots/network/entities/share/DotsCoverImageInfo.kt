/*
 * A single cover image entry, with image_url mapped to imageUrl.
 */
package com.lorvodex.dots.network.entities.share

import com.google.gson.annotations.SerializedName

data class DotsCoverImageInfo(
    @SerializedName("image_url")
    val imageUrl: String = ""
)
