/*
 * Holds a word and an icon string parsed by Gson, each defaulting to empty.
 */
package com.lorvodex.dots.entities.recommend

import com.google.gson.annotations.SerializedName

data class DotsRecommendQuestionEntity(
    @SerializedName("word")
    val word: String = "",
    @SerializedName("icon")
    val icon: String = ""
)
