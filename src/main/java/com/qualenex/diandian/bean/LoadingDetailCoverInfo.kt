package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

/**
 * The cover image of a loading-detail source, with its size in pixels (0 when unknown).
 */
data class LoadingDetailCoverInfo(
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("width")
    val width: Int = 0,
    @SerializedName("height")
    val height: Int = 0,
)
