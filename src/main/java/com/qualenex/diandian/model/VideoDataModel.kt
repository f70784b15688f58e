/*
 * Groups a type label with its list of Video entries as parsed from JSON.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

data class VideoDataModel(
    @SerializedName("type")
    val type: String,
    @SerializedName("videos")
    val videos: List<Video>,
)
