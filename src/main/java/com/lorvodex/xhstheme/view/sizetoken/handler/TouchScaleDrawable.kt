/*
 * Fills its whole bounds with one rectangle drawn by a Paint that callers must assign. Alpha and
 * color filter changes are written into that Paint and then trigger a redraw.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.lorvodex.robust.PatchProxy

class TouchScaleDrawable : Drawable() {

    /**
     * Must be assigned before any draw, setAlpha or setColorFilter call, or the lateinit access
     * throws.
     */
    lateinit var paint: Paint

    override fun setAlpha(alpha: Int) {
        // If PatchProxy returns true, the body is skipped and paint is left untouched.
        if (PatchProxy.proxyVoid1Para(alpha, this, TouchScaleDrawable::class.java, 41043)) {
            return
        }

        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        if (PatchProxy.proxyVoid1Para(colorFilter, this, TouchScaleDrawable::class.java, 41045)) {
            return
        }

        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, TouchScaleDrawable::class.java, 41042)) {
            return
        }

        canvas.drawRect(bounds, paint)
    }

    override fun getOpacity(): Int {
        val proxyResult = PatchProxy.proxy0Para(this, TouchScaleDrawable::class.java, 41046)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        // Reported as translucent whatever alpha the paint actually has.
        return PixelFormat.TRANSLUCENT
    }
}
