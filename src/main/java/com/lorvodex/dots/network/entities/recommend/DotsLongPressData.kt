/*
 * Wraps the words array of a long-press response, empty when missing.
 */
package com.lorvodex.dots.network.entities.recommend

import com.google.gson.annotations.SerializedName

class DotsLongPressData(
    @SerializedName("words")
    val words: List<DotsLongPressWord> = emptyList()
)
