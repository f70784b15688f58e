/*
 * Draws a bitmap loaded from imageUrl in place of a run of text, sized to imageWidth by
 * imageHeight and shifted by the margins. Both getSize and draw call getDrawable, which starts one
 * asynchronous FrescoUtil load when no drawable is held yet. Until the bitmap arrives, draw paints
 * nothing, but getSize still reserves a box of the configured size. On success the bitmap is
 * stored in drawableRef and the component is invalidated, so the next pass picks it up. The align
 * field sets both how getSize stretches the line's font metrics and where draw places the image
 * vertically.
 */
package com.lorvodex.android.xycanvas.span

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan

import com.lorvodex.android.xycanvas.data.ImageSpanAlign
import com.lorvodex.android.xycanvas.kitt.component.DslSpanTextComponent
import com.lorvodex.android.xycanvas.utils.FrescoUtil
import com.midenor.android.dsl.jsengine.log.Logger

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference

import kotlin.math.abs

class DslImageSpan(
    val componentWeakRef: WeakReference<DslSpanTextComponent>,
    private val imageUrl: String
) :
    ReplacementSpan() {
    /**
     * Keeps a second load from starting while one is in flight; it is cleared on both failure and
     * success so a later call can try again.
     */
    private var hasLoader = false
    var imageWidth: Int = 0
    var imageHeight: Int = 0
    var align = ImageSpanAlign.CENTER
    var marginLeft: Int = 0
    var marginRight: Int = 0

    private var drawableRef = AtomicReference<Drawable>()

    private fun getDrawable(): Drawable? {

        if (drawableRef.get() == null && !hasLoader) {
            hasLoader = true
            FrescoUtil.loadBitmap(
                imageUrl, imageWidth, imageHeight,
                object : FrescoUtil.Callback<Bitmap> {
                    override fun onFail(throwable: Throwable) {
                        Logger.logError(
                            "DslImageSpan",
                            throwable,
                            message = { "load network image fail" }
                        )
                        hasLoader = false
                    }

                    override fun onSuccess(result: Bitmap) {
                        val component =
                            if (componentWeakRef.get() != null) componentWeakRef.get() else null
                        // If the component has already been collected, the bitmap is dropped and
                        // nothing is invalidated.
                        component ?: return
                        val bitmapDrawable = BitmapDrawable(
                            component.context.context.resources, result
                        )
                        // Bounds use the configured size, not the bitmap's own, so draw and
                        // getSize both work from imageWidth and imageHeight.
                        bitmapDrawable.setBounds(0, 0, imageWidth, imageHeight)
                        drawableRef.set(bitmapDrawable)
                        component.postInvalidate()
                        hasLoader = false
                    }
                }
            )
        }
        return drawableRef.get()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
        top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val drawable = getDrawable() ?: return
        canvas.save()
        val bounds = drawable.bounds
        var transY = bottom - bounds.bottom
        when (align) {
            // Centres the image in the line box. With top 0, bottom 40 and an image 20 high,
            // transY starts at 20 and drops by 20 - 10, which places the image at 10..30.
            ImageSpanAlign.CENTER -> transY -= (bottom - top) / 2 - (bounds.bottom - bounds.top) / 2
            ImageSpanAlign.BASELINE -> // 默认+多减去paint的descent
                transY -= paint.fontMetricsInt.descent
            else -> {
            }
        }
        canvas.translate(x + marginLeft, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint, text: CharSequence?, start: Int, end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val drawable = getDrawable()
        val bounds = drawable?.bounds ?: Rect(0, 0, imageWidth, imageHeight)
        fm?.let {
            val fmPaint = paint.fontMetricsInt
            when (align) {
                ImageSpanAlign.CENTER -> {
                    val fontHeight = abs(fmPaint.ascent)
                    // Top and bottom grow evenly only when the image is taller than the ascent.
                    // For example, a 30-high image with ascent -20 gives distY 5.
                    val distY = (bounds.height() - fontHeight) / 2
                    if (distY > 0) {
                        fm.ascent = fmPaint.ascent
                        fm.descent = fmPaint.descent
                        fm.top = fmPaint.top - distY            // 顶部距离基线的距离（负数）
                        fm.bottom = fmPaint.bottom + distY      // 底部距离基线的距离（正数）
                    }
                }
                ImageSpanAlign.BASELINE -> {
                    // 图片底部碰到基线
                    fm.ascent = -bounds.bottom
                    fm.top = fm.ascent
                    fm.descent = 0
                    fm.bottom = 0
                }
                ImageSpanAlign.BOTTOM -> {
                    // Reads the descent passed in, before it is zeroed below, so the image's
                    // bottom sits that far under the baseline.
                    fm.ascent = -bounds.bottom + fm.descent
                    fm.top = fm.ascent
                    fm.descent = 0
                    fm.bottom = 0
                }
                else -> {
                }
            }
        }
        return bounds.right + marginLeft + marginRight
    }
}
