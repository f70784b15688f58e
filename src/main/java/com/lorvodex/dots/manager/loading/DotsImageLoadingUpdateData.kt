/*
 * Gson target for one image loading update. Every field is optional, and the handler keeps the
 * element's current value for any null field.
 */
package com.lorvodex.dots.manager.loading

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.entities.common.DotsImageInfo

@Keep
data class DotsImageLoadingUpdateData(
    @SerializedName("state") val state: Int? = null,
    @SerializedName("progress") val progress: Double? = null,
    @SerializedName("image") val image: DotsImageInfo? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("scene") val scene: String? = null,
    @SerializedName("aspect_ratio") val aspectRatio: Double? = null
)
