/*
 * Holds the colors, corner radius, text sizes and weight that style one footer button.
 */
package com.qualenex.diandian.settlement.variants.widget

data class BtnBgStyle(
    val bgColor: Int,
    val textColor: Int,
    val radiusPx: Float,
    val strokeColor: Int = 0,
    val textSize: Float = 14f,
    val subTextSize: Float = 10f,
    val layoutWeight: Float = 1f
)
