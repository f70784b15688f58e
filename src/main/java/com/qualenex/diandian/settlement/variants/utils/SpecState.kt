/*
 * Visual state of one spec chip: enabled flag, background and text colors, alpha, selection.
 */
package com.qualenex.diandian.settlement.variants.utils

import androidx.annotation.ColorRes

data class SpecState(
    val enable: Boolean,
    @ColorRes val bgColor: Int,
    @ColorRes val textColor: Int,
    val alpha: Float,
    val isSelected: Boolean,
)
