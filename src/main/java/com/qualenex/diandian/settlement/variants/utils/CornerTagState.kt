/*
 * Corner badge of a spec chip: visibility, tint color resource, label.
 */
package com.qualenex.diandian.settlement.variants.utils

import androidx.annotation.ColorRes

data class CornerTagState(
    val cornerVisible: Boolean,
    @ColorRes val cornerIcon: Int,
    val cornerText: String?
)
