package com.lorvodex.dots.element.welcome

/**
 * 燃指动画实体
 *
 * @param word 文案
 * @param title 标题
 */
data class DotsWelcomeLottieEntity(
    val word: String = "",
    val title: String = "",
)
