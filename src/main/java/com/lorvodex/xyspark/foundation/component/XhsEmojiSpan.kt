/*
 * Draws an emoji drawable inline with text, sized to the font's ascent and centred on the text
 * line. Construction starts a background load of the drawable. resolveDrawable uses the cached
 * drawable or loads it on the calling thread, then gives it square bounds. draw and getSize each
 * call PatchProxy first and skip their own work when it handles the call.
 */
package com.lorvodex.xyspark.foundation.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.utils.async.LightExecutor

class XhsEmojiSpan(
    context: Context,
    resourceId: Int,
    verticalAlignment: Int,
) : ImageSpan(context, resourceId, verticalAlignment) {

    /**
     * Written by the background task in prepare and null until that task finishes.
     */
    @JvmField
    var drawable: Drawable? = null

    init {
        prepare()
    }

    // Loads the drawable off the main thread so the first draw does not have to decode it.
    fun prepare() {
        if (PatchProxy.proxyVoid0Para(this, XhsEmojiSpan::class.java, 2946)) {
            return
        }
        if (drawable != null) {
            return
        }
        LightExecutor.execute("XhsEmojiSpan#prepare") {
            val dr = super.getDrawable()
            drawable = dr
            if (dr is BitmapDrawable) {
                // Lets the bitmap prepare itself for drawing before its first draw.
                dr.bitmap?.prepareToDraw()
            }
        }
    }

    fun resolveDrawable(paint: Paint?): Drawable {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(paint, this, XhsEmojiSpan::class.java, 2934)
        if (result.isSupported) {
            return result.result as Drawable
        }
        // Until the background load finishes, the drawable is loaded synchronously here.
        val draw = drawable ?: super.getDrawable()
        if (paint != null) {
            val offset = -paint.fontMetricsInt.ascent
            // The side is -ascent, so an ascent of -30 gives bounds of 30 by 30.
            draw.setBounds(0, 0, offset, offset)
        }
        return draw
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint,
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(canvas, text, start, end, x, top, y, bottom, paint),
                this,
                XhsEmojiSpan::class.java,
                2940,
            )
        ) {
            return
        }
        val emoji = resolveDrawable(paint)
        val fontMetrics = paint.fontMetricsInt
        // Centres the drawable between the ascent and descent lines. With y=100, ascent=-30,
        // descent=8 and height 30: 178/2 - 15 = 74.
        val transY = (fontMetrics.descent + y + y + fontMetrics.ascent) / 2 - emoji.bounds.bottom / 2
        val translateX = x + fontMetrics.descent / 2
        // save and restore keep the translation from affecting later drawing on this canvas.
        canvas.save()
        canvas.translate(translateX, transY.toFloat())
        emoji.draw(canvas)
        canvas.restore()
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val result: PatchProxyResult =
            PatchProxy.proxy5Para(paint, text, start, end, fm, this, XhsEmojiSpan::class.java, 2936)
        if (result.isSupported) {
            return result.result as Int
        }
        val defaultMetrics = paint.fontMetricsInt
        // The width is descent minus ascent, 38 in the example above. fm is left unchanged, so the
        // line height is not altered.
        return defaultMetrics.descent - defaultMetrics.ascent
    }
}
