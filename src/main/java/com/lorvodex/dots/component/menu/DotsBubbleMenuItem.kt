/*
 * Pairs one menu action with its drawable icon, label text and click callback.
 */
package com.lorvodex.dots.component.menu

import androidx.annotation.DrawableRes

data class DotsBubbleMenuItem(
    val action: DotsBubbleMenuAction,
    @DrawableRes val iconResId: Int,
    val labelText: String,
    val onClick: () -> Unit,
)
