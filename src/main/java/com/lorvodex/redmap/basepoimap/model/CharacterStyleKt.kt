/*
 * Anchor points and sizes shared by the built-in CharacterStyle layouts.
 */
@file:JvmName("CharacterStyleKt")

package com.lorvodex.redmap.basepoimap.model

val bottomAnchor = AnchorPoint(0.5, 1.0) // 底部中间
val centerAnchor = AnchorPoint(0.5, 0.5) // 中心

val normalSize = Size(44f, 70f)

val dotSize = Size(36f, 36f)
