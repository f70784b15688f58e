/*
 * Holds a generated image element as Gson reads it from snake_case JSON keys. Each field has a
 * default, so a missing key leaves loading false and every other field null.
 */
package com.lorvodex.dots.entities.offline

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.dots.element.output.loading.DotsImageLoadingData

@Keep
class DotsGeneratedImageElementData(
    @SerializedName("loading")
    val loading: Boolean = false,
    @SerializedName("loading_data")
    val loadingData: DotsImageLoadingData? = null,

    /**
     * 指定场景值
     */
    @SerializedName("scene")
    val scene: String? = null,
    @SerializedName("aspect_ratio")
    val aspectRatio: Double? = null,
    /**
     * 网络图片
     */
    @SerializedName("file_id")
    val fileId: String? = null,

    /**
     * 网络图片
     */
    @SerializedName("url")
    val url: String? = null,

    /**
     * 预览用网络图片
     */
    @SerializedName("preview_url")
    val previewUrl: String? = null
)
