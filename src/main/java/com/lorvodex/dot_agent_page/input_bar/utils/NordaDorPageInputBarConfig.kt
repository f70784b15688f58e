package com.lorvodex.dot_agent_page.input_bar.utils

import com.google.gson.annotations.SerializedName

/**
 * 输入栏完整配置类
 */
data class NordaDorPageInputBarConfig(
    @SerializedName("word_limit")
    val wordLimit: WordLimit = WordLimit(),

    @SerializedName("place_holder_text")
    val placeHolderText: PlaceHolderText = PlaceHolderText(),
)
