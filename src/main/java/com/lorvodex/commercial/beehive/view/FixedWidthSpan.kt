/*
 * Replaces a range of text with blank space of a fixed width: getSize reserves the width and draw
 * paints nothing.
 */
package com.lorvodex.commercial.beehive.view

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import com.lorvodex.robust.PatchProxy
import kotlin.math.roundToInt

class FixedWidthSpan(private val width: Float) : ReplacementSpan() {
    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // Apart from this proxy check the body is empty, so the covered characters are never
        // painted.
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(
                    canvas,
                    text,
                    start,
                    end,
                    x,
                    top,
                    y,
                    bottom,
                    paint
                ), this, FixedWidthSpan::class.java, 1012
            )
        ) {
            return
        }
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val proxyResult = PatchProxy.proxy5Para(
            paint,
            text,
            start,
            end,
            fm,
            this,
            FixedWidthSpan::class.java,
            1008
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        // Rounds to the nearest whole pixel and floors the result at 0, so 12.5 gives 13 and -3.2
        // gives 0. A NaN width makes roundToInt throw, and fm is never touched.
        return width.roundToInt().coerceAtLeast(0)
    }
}
