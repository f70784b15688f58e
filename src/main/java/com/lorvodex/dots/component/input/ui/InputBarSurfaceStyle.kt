/*
 * Picks how InputBarSurfaceBackground builds the bar's background drawable.
 */
package com.lorvodex.dots.component.input.ui

enum class InputBarSurfaceStyle {
    DEFAULT,
    FLOATING
}
