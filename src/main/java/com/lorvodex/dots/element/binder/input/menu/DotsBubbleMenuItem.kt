package com.lorvodex.dots.element.binder.input.menu

import androidx.annotation.DrawableRes

/**
 * A single product menu entry, produced by [DotsBubbleMenuBuilder].
 */
data class DotsBubbleMenuItem(
    val action: DotsBubbleMenuAction,
    @param:DrawableRes val iconResId: Int,
    val labelText: String,
    val onClick: () -> Unit,
)
