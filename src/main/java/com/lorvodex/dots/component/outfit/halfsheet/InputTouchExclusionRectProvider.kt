/*
 * Supplies screen-coordinate areas where touches must bypass the half sheet.
 */
package com.lorvodex.dots.component.outfit.halfsheet

import android.graphics.Rect

interface InputTouchExclusionRectProvider {
    val exclusionRects: List<Rect>
}
