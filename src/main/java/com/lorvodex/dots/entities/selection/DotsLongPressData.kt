package com.lorvodex.dots.entities.selection

import com.google.gson.annotations.SerializedName

/**
 * 长按提取词数据
 */
class DotsLongPressData(
    @SerializedName("words")
    val words: List<DotsLongPressWord> = emptyList()
)
