/*
 * Before every frame, while the view is shown and sized, the window's root is drawn into a small
 * bitmap aligned with this view, which is then blurred in place. onDraw stretches that bitmap over
 * the view and fills the overlay colour on top. The capturing flag makes the view skip its own
 * draw during capture so it never appears in its own background. The bitmap is reused while its
 * size matches and recycled on detach.
 */
package com.lorvodex.redview.blurview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver

/**
 * Blurs what lies behind it inside its window and draws the overlay colour on top. The content
 * behind is drawn into a bitmap scaled down by DOWNSAMPLE, box-blurred at the radius (in px, also
 * scaled down), and drawn back stretched to this view's size.
 */
open class ShapeBlurView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * In full-size pixels; capture divides it by DOWNSAMPLE, so 10 blurs at 2 and anything under 4
     * gives 0, meaning no blur.
     */
    private var blurRadius = 0
    private var overlayColor = Color.TRANSPARENT
    private var blurred: Bitmap? = null
    private var capturing = false
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val src = Rect()
    private val dst = Rect()

    /**
     * Returning true lets the frame continue; the capture runs on every pre-draw pass.
     */
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        if (isShown && width > 0 && height > 0) {
            capture()
        }
        true
    }

    fun setBlurRadius(radius: Int) {
        if (blurRadius != radius) {
            blurRadius = radius
            invalidate()
        }
    }

    fun setOverlayColor(color: Int) {
        if (overlayColor != color) {
            overlayColor = color
            invalidate()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        blurred?.recycle()
        blurred = null
        super.onDetachedFromWindow()
    }

    private fun capture() {
        val root = rootView ?: return
        // Integer division: a width of 101 gives 25; coerceAtLeast(1) keeps createBitmap from
        // receiving 0 for views narrower than 4 px.
        val w = (width / DOWNSAMPLE).coerceAtLeast(1)
        val h = (height / DOWNSAMPLE).coerceAtLeast(1)
        // A new bitmap is made only when the size changed or the old one was recycled, and then it
        // replaces the old one, which is recycled.
        val bitmap = blurred?.takeIf { it.width == w && it.height == h && !it.isRecycled }
            ?: Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { blurred?.recycle(); blurred = it }
        val location = IntArray(2)
        val rootLocation = IntArray(2)
        getLocationInWindow(location)
        root.getLocationInWindow(rootLocation)
        // Cleared so areas the root leaves transparent do not keep the previous capture.
        bitmap.eraseColor(Color.TRANSPARENT)
        val canvas = Canvas(bitmap)
        // The translate is applied in unscaled units after the scale; a view at (100, 200) under a
        // root at (0, 0) shifts by (-100, -200), putting its top-left at the bitmap origin.
        canvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE)
        canvas.translate(
            (rootLocation[0] - location[0]).toFloat(),
            (rootLocation[1] - location[1]).toFloat()
        )
        // This view's own draw is skipped while the window is drawn into the bitmap.
        capturing = true
        try {
            // finally resets the flag even if drawing throws, otherwise the view would stop
            // drawing for good.
            root.draw(canvas)
        } finally {
            capturing = false
        }
        boxBlur(bitmap, blurRadius / DOWNSAMPLE)
    }

    override fun draw(canvas: Canvas) {
        // Skipped during capture so the old blur and overlay are not drawn into the new capture.
        if (capturing) {
            return
        }
        super.draw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        blurred?.takeIf { !it.isRecycled }?.let {
            src.set(0, 0, it.width, it.height)
            dst.set(0, 0, width, height)
            canvas.drawBitmap(it, src, dst, paint)
        }
        // The overlay is drawn even when no bitmap exists yet.
        canvas.drawColor(overlayColor)
    }

    companion object {
        private const val DOWNSAMPLE = 4

        /**
         * Two passes (rows, then columns) of a box blur of the given radius, in place.
         */
        internal fun boxBlur(bitmap: Bitmap, radius: Int) {
            // A radius of 0 leaves the bitmap untouched.
            if (radius < 1) {
                return
            }
            val w = bitmap.width
            val h = bitmap.height
            val pixels = IntArray(w * h)
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
            val out = IntArray(w * h)
            // First pass goes along rows (length w, step 1, next line +w) into out; the second
            // goes down columns (length h, step w, next line +1) back into pixels, which is what
            // gets written.
            blurPass(pixels, out, w, h, radius, 1, w)
            blurPass(out, pixels, h, w, radius, w, 1)
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        }

        // Blurs `lines` lines of `length` pixels; step moves along a line, lineStep between lines.
        private fun blurPass(input: IntArray, output: IntArray, length: Int, lines: Int, radius: Int, step: Int, lineStep: Int) {
            for (line in 0 until lines) {
                val base = line * lineStep
                for (i in 0 until length) {
                    var a = 0
                    var r = 0
                    var g = 0
                    var b = 0
                    var n = 0
                    // The window is clipped at line ends, so edge pixels average fewer samples:
                    // radius 2 at i = 0 uses k = 0..2, so n = 3.
                    for (k in (i - radius).coerceAtLeast(0)..(i + radius).coerceAtMost(length - 1)) {
                        val c = input[base + k * step]
                        // ushr keeps alpha from turning negative for values of 128 and above.
                        a += c ushr 24
                        r += (c shr 16) and 0xFF
                        g += (c shr 8) and 0xFF
                        b += c and 0xFF
                        n++
                    }
                    // Each channel is averaged separately with integer division, which truncates.
                    output[base + i * step] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
                }
            }
        }
    }
}
