package com.lorvodex.dots.network.entities.recommend

import com.google.gson.annotations.SerializedName

/**
 * Gson reads the display_word key into word, which stays empty if absent.
 */
class DotsLongPressWord(
    @SerializedName("display_word")
    val word: String = ""
)
