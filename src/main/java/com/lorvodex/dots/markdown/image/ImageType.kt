/*
 * Gson model holding one integer read from the JSON key "t", defaulting to 0.
 */
package com.lorvodex.dots.markdown.image

import com.google.gson.annotations.SerializedName

data class ImageType(
    @SerializedName("t") val type: Int = 0
)
