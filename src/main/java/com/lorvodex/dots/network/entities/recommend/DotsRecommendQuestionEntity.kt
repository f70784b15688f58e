package com.lorvodex.dots.network.entities.recommend

import com.google.gson.annotations.SerializedName

// 推荐问题条目对象，包含词条文本和图标地址。
class DotsRecommendQuestionEntity(
    @SerializedName("word")
    val word: String = "",
    @SerializedName("icon")
    val icon: String = ""
)
