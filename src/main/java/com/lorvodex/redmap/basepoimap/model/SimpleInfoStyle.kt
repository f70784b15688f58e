/*
 * Marker style carrying an icon, title, description, pin flag and icon style code.
 */
package com.lorvodex.redmap.basepoimap.model

data class SimpleInfoStyle(
    val icon: String,
    val title: String,
    val desc: String,
    val showPin: Boolean, // 是否展示水滴pin
    val iconStyle: Int // 绘制icon的样式
): IMarkerStyle
