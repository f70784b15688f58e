/*
 * One guide-word item from a response's entities list: word, title and icon strings, each
 * optional.
 */
package com.lorvodex.dots.network.entities.recommend

import com.google.gson.annotations.SerializedName

data class DotsGuideWordsV2Entity(
    @SerializedName("word") val word: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("icons") val icons: List<String>? = null
)
