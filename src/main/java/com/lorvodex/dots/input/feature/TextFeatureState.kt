package com.lorvodex.dots.input.feature

/** 文本模块状态。 */
public data class TextFeatureState(
    val latestKeyword: String? = null,
    val suggestionGeneration: Long = 0L,
)
