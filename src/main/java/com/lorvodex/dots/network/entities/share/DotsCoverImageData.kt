/*
 * Wraps the cover images read from the JSON key text_images.
 */
package com.lorvodex.dots.network.entities.share

import com.google.gson.annotations.SerializedName

data class DotsCoverImageData(
    @SerializedName("text_images")
    val textImages: List<DotsCoverImageInfo> = emptyList()
)
