/*
 * Gson model for one side of a canvas opinion, holding its labels, cover, an integer percent and a
 * highlight flag.
 */
package com.lorvodex.dots.entities.offline

import com.google.gson.annotations.SerializedName

/**
 * The highlight flag is read from either the is_highlight or the highlight key.
 */
data class DotsCanvasItemOpinionInfoData(
        @SerializedName("id") val id: String = "",
        @SerializedName("title") val title: String = "",
        @SerializedName("subtitle") val subtitle: String = "",
        @SerializedName("cover") val cover: String = "",
        @SerializedName("percent") val percent: Int = 0,
        @SerializedName("is_highlight", alternate = ["highlight"]) val highlight: Boolean = false
)
