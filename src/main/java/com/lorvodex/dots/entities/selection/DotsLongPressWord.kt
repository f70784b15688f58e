package com.lorvodex.dots.entities.selection

import com.google.gson.annotations.SerializedName

/**
 * 长按提取词项（仅包含 display_word 字段）
 */
class DotsLongPressWord(
    @SerializedName("display_word")
    val word: String = ""
)
