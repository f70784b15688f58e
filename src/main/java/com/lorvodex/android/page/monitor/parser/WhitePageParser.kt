/*
 * The base for the blank-page parsers, sharing a bounds check and a set of colours that count as
 * background.
 */
package com.lorvodex.android.page.monitor.parser

import android.graphics.Bitmap
import android.graphics.Rect

abstract class WhitePageParser {
    companion object

    val backgroundColorSet: MutableSet<Int>? = mutableSetOf()

    /**
     * right and bottom are exclusive edges, so they may equal the bitmap width and height. An
     * empty rect fails the check.
     */
    fun isRectInBounds(bitmap: Bitmap?, rect: Rect?): Boolean {
        return if (bitmap != null && rect != null &&
            rect.top >= 0 && rect.bottom >= 0 && rect.left >= 0 && rect.right >= 0 &&
            rect.top < rect.bottom && rect.bottom <= bitmap.height &&
            rect.left < rect.right && rect.right <= bitmap.width
        ) {
            true
        } else {
            false
        }
    }

    /**
     * Copies the given colours in and drops the earlier ones.
     */
    fun setBackgroundColorSet(backgroundColorSet: Set<Int>) {
        this.backgroundColorSet?.clear()
        this.backgroundColorSet?.addAll(backgroundColorSet)
    }
}
