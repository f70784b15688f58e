package com.lorvodex.android.xycanvas.render.list

import android.view.ViewGroup

/**
 * Copies size and margins from other onto this receiver and returns it; a null other leaves this
 * unchanged.
 */
fun ViewGroup.LayoutParams.setBy(other: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
    if (other == null) return this

    this.width = other.width
    this.height = other.height

    if (this is ViewGroup.MarginLayoutParams && other is ViewGroup.MarginLayoutParams) {
        leftMargin = other.leftMargin
        topMargin = other.topMargin
        rightMargin = other.rightMargin
        bottomMargin = other.bottomMargin

        // Start and end are copied only when the source uses them, so a left/right-only source
        // keeps plain margins.
        if (other.isMarginRelative) {
            this.marginStart = other.marginStart
            this.marginEnd = other.marginEnd
        }
    }

    return this
}
