/*
 * Holds cover metadata: file id, urls, pixel width and height, coordinates and a trace id. All
 * fields are nullable.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * JSON keys here are camelCase, and latitude and longitude come as strings, not numbers.
 */
@Keep
data class DeepResearchCoverInfo(
    @SerializedName("fileId")
    val fileId: String?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("original")
    val original: String?,
    @SerializedName("width")
    val width: Int?,
    @SerializedName("height")
    val height: Int?,
    @SerializedName("latitude")
    val latitude: String?,
    @SerializedName("longitude")
    val longitude: String?,
    @SerializedName("traceId")
    val traceId: String?,
    @SerializedName("sticker")
    val sticker: String?
)
