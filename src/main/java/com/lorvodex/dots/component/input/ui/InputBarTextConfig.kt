/*
 * Pairs an optional text color resource id with an optional text size resource id; either may be
 * null on its own.
 */
package com.lorvodex.dots.component.input.ui

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes

data class InputBarTextConfig(
    @get:ColorRes val colorResId: Int? = null,
    @get:DimenRes val sizeResId: Int? = null
)
