/*
 * Draws a remotely loaded image inline in a TextView's text as a replacement span. The first
 * getSize or draw call starts a FrescoUtil load at the configured size. Until the load finishes,
 * getSize reserves space from imageWidth and imageHeight, and draw paints nothing. On success the
 * bitmap becomes a drawable held in an atomic reference, and the TextView is invalidated so draw
 * runs again. align decides both how getSize changes the line's font metrics and where draw places
 * the image vertically.
 */
package com.lorvodex.android.xycanvas.span

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import android.widget.TextView
import com.lorvodex.android.xycanvas.data.ImageSpanAlign
import com.lorvodex.android.xycanvas.utils.FrescoUtil
import com.midenor.android.dsl.jsengine.log.Logger
import java.util.concurrent.atomic.AtomicReference

class CanvasImageSpan(
    val textContainerView: TextView,
    private val imageUrl: String
) : ReplacementSpan() {
    /**
     * Set while a load is in flight so repeated calls don't start another; it is cleared on
     * success and on failure, so a failed load is retried on the next call.
     */
    private var hasLoader: Boolean = false
    var imageWidth: Int = 0
    var imageHeight: Int = 0
    var marginLeft: Int = 0
    var marginRight: Int = 0
    var align: ImageSpanAlign = ImageSpanAlign.CENTER
    private var drawableRef: AtomicReference<Drawable> = AtomicReference()

    private fun getDrawable(): Drawable? {
        // The size fields are read here, so they must be set before the span is first measured or
        // drawn.
        if (drawableRef.get() == null && !hasLoader) {
            hasLoader = true
            FrescoUtil.loadBitmap(imageUrl, imageWidth, imageHeight, object : FrescoUtil.Callback<Bitmap> {
                override fun onSuccess(result: Bitmap) {
                    val loadedDrawable = BitmapDrawable(textContainerView.resources, result)
                    loadedDrawable.setBounds(0, 0, imageWidth, imageHeight)
                    drawableRef.set(loadedDrawable)
                    // postInvalidate can be called from any thread, so the load callback may
                    // deliver off the UI thread.
                    textContainerView.postInvalidate()
                    hasLoader = false
                }

                override fun onFail(throwable: Throwable) {
                    Logger.logError("CanvasImageSpan", throwable) {
                        "load network image fail"
                    }
                    hasLoader = false
                }
            })
        }
        return drawableRef.get()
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
        paint: Paint
    ) {
        val drawable = getDrawable()
        // Nothing is drawn until the image has loaded.
        drawable ?: return

        canvas.save()

        val drawableBounds = drawable.bounds
        // The starting translation puts the image's bottom on the line's bottom, which is also the
        // final placement for alignments other than baseline and center.
        var transY: Int = bottom - drawableBounds.bottom
        when (align) {
            // Baseline alignment lifts the image by the font descent so its bottom sits on the
            // baseline.
            ImageSpanAlign.BASELINE -> transY -= paint.fontMetricsInt.descent
            ImageSpanAlign.CENTER -> {
                // Center alignment lifts the image by half the line height minus half the image
                // height; e.g. top 0, bottom 60 and image height 40 give 20 - (30 - 20) = 10.
                transY -=
                    ((bottom - top) / 2 -
                        (drawableBounds.bottom - drawableBounds.top) / 2)
            }

            else -> Unit
        }

        canvas.translate(x + marginLeft, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val drawable = getDrawable()
        // Before loading finishes, the configured size stands in for the bounds, so the reserved
        // width matches the loaded image.
        val rect = drawable?.bounds ?: Rect(0, 0, imageWidth, imageHeight)
        if (fm != null) {
            val fmPaint = paint.fontMetricsInt
            when (align) {
                ImageSpanAlign.CENTER -> {
                    val abs = Math.abs(fmPaint.ascent)
                    // Half the amount by which the image is taller than the font ascent; e.g.
                    // height 40 and ascent -30 give 5, so top and bottom each grow by 5. Shorter
                    // images leave the metrics untouched.
                    val lineHeight = (rect.height() - abs) / 2
                    if (lineHeight > 0) {
                        fm.ascent = fmPaint.ascent
                        fm.descent = fmPaint.descent
                        fm.top = fmPaint.top - lineHeight
                        fm.bottom = fmPaint.bottom + lineHeight
                    }
                }

                ImageSpanAlign.BASELINE -> {
                    // The whole image height is placed above the baseline, with nothing below it.
                    fm.ascent = -rect.bottom
                    fm.top = fm.ascent
                    fm.descent = 0
                    fm.bottom = 0
                }

                ImageSpanAlign.BOTTOM -> {
                    // Uses the incoming descent from fm, then sets the descent and bottom to zero.
                    fm.ascent = -rect.bottom + fm.descent
                    fm.top = fm.ascent
                    fm.descent = 0
                    fm.bottom = 0
                }

                else -> Unit
            }
        }
        // The reserved width is the image width plus both margins.
        return rect.right + marginLeft + marginRight
    }

}
