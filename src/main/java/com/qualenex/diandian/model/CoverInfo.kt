/*
 * Describes a cover image (its size, addresses, file id, coordinates as text, trace id and
 * sticker), read from JSON by Gson and passed between Android components as a Parcelable.
 */
package com.qualenex.diandian.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class CoverInfo(
    /**
     * 封面的宽度
     */
    @SerializedName("width")
    val width: Int = 0,

    /**
     * 封面的高度
     */
    @SerializedName("height")
    val height: Int = 0,

    /**
     * 封面图片的 URL 地址
     */
    @SerializedName("url")
    val url: String? = null,

    /**
     * 封面图片的文件 ID
     */
    @SerializedName("fileId")
    val fileId: String? = null,

    /**
     * 封面的原始图片地址
     */
    @SerializedName("original")
    val original: String? = null,

    /**
     * 纬度（字符串格式）
     */
    @SerializedName("latitude")
    val latitude: String? = null,

    /**
     * 经度（字符串格式）
     */
    @SerializedName("longitude")
    val longitude: String? = null,

    /**
     * 追踪 ID（trace ID）
     */
    @SerializedName("traceId")
    val traceId: String? = null,

    /**
     * 封面的贴纸信息
     */
    @SerializedName("sticker")
    val sticker: String? = null

) : Parcelable
