/*
 * Draws a loaded image inline with 1dp of space on each side, centered between the font's ascent
 * and descent. getSize stretches the line's font metrics to fit the image and reports its width,
 * and draw paints the image at the matching offset. Both take the image path only once the
 * drawable has a result.
 */
package com.lorvodex.dots.markdown.image

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.AsyncDrawableSpan
import io.noties.markwon.utils.SpanUtils

// 图片Span：左右各留1dp空白，图片在文字行内垂直居中
class DotsAsyncDrawableSpan(private val theme: MarkwonTheme, private val drawable: DotsMarkdownAsyncDrawable) :
    AsyncDrawableSpan(theme, drawable, 0, false) {

    private val oneDpInPx =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().displayMetrics).toInt()
    private var firstDraw = true
    /**
     * Receives true on the first successful draw only, because firstDraw is cleared after the
     * call.
     */
    var drawCallback: ((Boolean) -> Unit)? = null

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
        // Runs on every draw, before the result check, and passes the canvas width and the current
        // text size.
        drawable.initWithKnownDimensions(SpanUtils.width(canvas, text!!), paint.textSize)
        if (drawable.hasResult()) {
            // TextView line-height is based on `ascent\descent`
            val fm = paint.fontMetrics

            // Example: y=100, ascent=-30, descent=10 and image height 20 give 100-30+(40-20)/2=80,
            // so the image spans 80..100 around 90, the midpoint of the 70..110 text band.
            val defaultVerticalPlacement =
                y + fm.ascent + ((fm.descent - fm.ascent - drawable.getBounds().height()) / 2)
            val save = canvas.save()
            try {
                canvas.translate(x + oneDpInPx, defaultVerticalPlacement.toFloat())

                drawable.draw(canvas)
                drawCallback?.invoke(firstDraw)
                firstDraw = false
            } finally {
                canvas.restoreToCount(save)
            }
        }
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        if (drawable.hasResult()) {
            val rect = drawable.getBounds()
            if (fm != null) {
                val savedTop = fm.top
                val savedAscent = fm.ascent
                val savedBottom = fm.bottom
                val savedDescent = fm.descent

                // centered on the middle between ascent and descent
                val center = fm.descent - ((fm.descent - fm.ascent) / 2)

                // Example: ascent -30 and descent 10 give center -10; a 50px image then sets
                // ascent -35 and descent 15, and top and bottom keep their old gaps outside ascent
                // and descent.
                fm.ascent = center - (rect.height() / 2)
                fm.descent = center + (rect.height() / 2)
                fm.top = fm.ascent + (savedTop - savedAscent)
                fm.bottom = fm.descent + (savedBottom - savedDescent)
            }
            // Adds 1dp on each side, matching the x + 1dp shift in draw.
            return rect.right + oneDpInPx * 2
        } else {
            val imageInfo = drawable.imageInfo
            return imageInfo?.width ?: 8
        }
    }

    override fun getDrawable(): AsyncDrawable {
        return drawable
    }
}
