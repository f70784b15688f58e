/*
 * Describes one tab icon: its side, its drawable and size when normal and when selected, and the
 * gap between icon and label.
 */
package com.lorvodex.ui.tablayout.text

import android.graphics.drawable.Drawable

import androidx.annotation.Dimension

class DrawableAttribute {
    var position: Int = 0
    var normalDrawable: Drawable? = null
    @Dimension
    var normalWidth = 0
    @Dimension
    var normalHeight = 0
    var selectedDrawable: Drawable? = null
    @Dimension
    var selectedWidth = 0
    @Dimension
    var selectedHeight = 0
    @Dimension
    var padding = 0
}
