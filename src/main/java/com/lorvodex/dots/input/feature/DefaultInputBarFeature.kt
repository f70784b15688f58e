/*
 * Names the built-in features a scene can enable, each with its feature id string.
 */
package com.lorvodex.dots.input.feature

/**
 * 默认输入框内置场景可启用的能力编号。
 */
enum class DefaultInputBarFeature(
    val featureId: String,
) {
    VOICE(featureId = "voice"),
    IMAGE(featureId = "image"),
    NOTE(featureId = "note"),
}
