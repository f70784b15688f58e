package com.lorvodex.dots.entities.tryon

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Generated try-on result image.
 */
@Keep
data class TryOnResultImage(
    @SerializedName("file_id")
    val fileId: String = "",
    @SerializedName("image_url")
    val imageUrl: String = "",
    @SerializedName("width")
    val width: Int = 0,
    @SerializedName("height")
    val height: Int = 0,
)
