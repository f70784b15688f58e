/*
 * Draws a bitmap clipped to a rounded rectangle and reports a matching rounded outline. The clip
 * path is built once, from the bitmap's own size and the radius given at construction. Alpha and
 * color filter are stored on the shared paint that draw uses. Each override first asks PatchProxy
 * and returns early when it reports the call as handled.
 */
package com.lorvodex.redview.blur

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.lorvodex.robust.PatchProxy

/**
 * 自定义转角矩形 Drawable
 */
class RoundRectDrawable(
    val bitmap: Bitmap,
    var radius: Float
) : Drawable() {
    /**
     * Spans the bitmap from the origin at its own pixel size, and the clip path below is derived
     * from it.
     */
    val rect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
    val path = Path().apply { addRoundRect(rect, radius, radius, Path.Direction.CW) }
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(canvas: Canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, RoundRectDrawable::class.java, 72155)) return
        // Saving, then restoring to the returned count, keeps the rounded clip from applying to
        // whatever the canvas draws next.
        val saveCount = canvas.save()
        canvas.clipPath(path)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        canvas.restoreToCount(saveCount)
    }

    override fun setAlpha(alpha: Int) {
        if (PatchProxy.proxyVoid1Para(alpha, this, RoundRectDrawable::class.java, 72160)) return
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        if (PatchProxy.proxyVoid1Para(colorFilter, this, RoundRectDrawable::class.java, 72163)) return
        paint.colorFilter = colorFilter
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int {
        val proxy = PatchProxy.proxy0Para(this, RoundRectDrawable::class.java, 72165)
        // Translucent, because the clipped corners leave transparent pixels.
        return if (proxy.isSupported) proxy.result as Int else PixelFormat.TRANSLUCENT
    }

    override fun getOutline(outline: Outline) {
        if (PatchProxy.proxyVoid1Para(outline, this, RoundRectDrawable::class.java, 72167)) return
        // The outline uses the current bounds and the current radius value, not the stored path.
        outline.setRoundRect(bounds, radius)
    }
}
