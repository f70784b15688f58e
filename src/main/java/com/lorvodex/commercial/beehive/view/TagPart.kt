/*
 * Contract for a tag piece: measure with a paint, draw at x between top and bottom, then release.
 */
package com.lorvodex.commercial.beehive.view

import android.graphics.Canvas
import android.graphics.Paint

internal interface TagPart {
    fun measure(paint: Paint): PartSize

    fun draw(canvas: Canvas, x: Float, top: Int, y: Int, bottom: Int, paint: Paint)

    fun release()
}
