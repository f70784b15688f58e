/*
 * Draws twelve rounded bars in a ring and fades them behind a moving head to show loading. A
 * repeating linear ValueAnimator steps frame from 0 to 11 over each second and invalidates, and
 * onDraw uses frame to pick the brightest bar. The animator starts on attach or when the view
 * becomes visible, and it is cancelled on detach or when the view becomes invisible or gone.
 */
package com.lorvodex.fortuna.surface

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.animation.LinearInterpolator
import com.lorvodex.robust.PatchProxy
import kotlin.math.min

/**
 * 12 瓣花瓣环形 loading 指示器，1 秒转一圈。
 */
internal class FortunaLoadingIndicatorView(context: Context) : View(context) {
    private val density = context.resources.displayMetrics.density
    private val petalCount = 12
    private val dotWidth = 2.5f * density
    private val dotHeight = 7f * density
    private val cornerRadius = 1.5f * density
    private val dotColor = Color.parseColor("#999999")

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL; color = dotColor
    }
    private val rect = RectF()
    /**
     * Index of the brightest petal, from 0 to 11, written only by the animator listener.
     */
    private var frame = 0

    private val animator = ValueAnimator.ofInt(0, petalCount - 1).apply {
        duration = 1000; repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            if (PatchProxy.proxyVoid2Para(this@FortunaLoadingIndicatorView, it, null, FortunaLoadingIndicatorView::class.java, 68537)) {
                return@addUpdateListener
            }
            frame = it.animatedValue as Int; invalidate()
        }
    }

    override fun onAttachedToWindow() {
        if (PatchProxy.proxyVoid0Para(this, FortunaLoadingIndicatorView::class.java, 68533)) {
            return
        }
        super.onAttachedToWindow()
        if (!animator.isStarted) animator.start()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (PatchProxy.proxyVoid2Para(changedView, visibility, this, FortunaLoadingIndicatorView::class.java, 68536)) {
            return
        }
        super.onVisibilityChanged(changedView, visibility)
        // Starting is guarded by isStarted so that a repeated visibility change does not restart
        // the cycle from frame 0.
        if (visibility == VISIBLE) { if (!animator.isStarted) animator.start() }
        else animator.cancel()
    }

    override fun onDetachedFromWindow() {
        if (PatchProxy.proxyVoid0Para(this, FortunaLoadingIndicatorView::class.java, 68535)) {
            return
        }
        animator.cancel(); super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxyVoid2Para(widthMeasureSpec, heightMeasureSpec, this, FortunaLoadingIndicatorView::class.java, 68530)) {
            return
        }
        val d = (36 * density).toInt()
        // The smaller of the two resolved sizes is used for both sides so the ring stays square.
        val size = min(resolveSize(d, widthMeasureSpec), resolveSize(d, heightMeasureSpec))
        setMeasuredDimension(size, size)
    }

    override fun onDraw(canvas: Canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, FortunaLoadingIndicatorView::class.java, 68532)) {
            return
        }
        super.onDraw(canvas)
        val cx = width / 2f; val cy = height / 2f
        val outerRadius = min(cx, cy)
        val innerRadius = outerRadius * 0.45f
        canvas.save()
        for (i in 0 until petalCount) {
            // d is how many steps petal i trails the head, and adding petalCount keeps the
            // remainder non-negative; e.g. frame 2 and i 5 give (2 - 5 + 12) % 12 = 9.
            val d = ((frame - i + petalCount) % petalCount)
            val tail = d
            val ratio = (petalCount - tail).toFloat() / petalCount
            // When d is 0, ratio is 1 and alpha is 255. When d is 1, tail is 1, ratio is 11/12 and
            // alpha is 238. When d is 11, alpha is 71.
            val alpha = (55 + ratio * 200).toInt().coerceIn(55, 255)
            paint.alpha = alpha
            val petalH = dotHeight
            // Simplifies to cy - innerRadius - petalH, so each bar's bottom edge sits innerRadius
            // above the center; at 36 px and density 1, outerRadius 18 and innerRadius 8.1 place a
            // 7 px bar from 15.1 to 8.1 above center.
            val top = (cy - outerRadius) + (outerRadius - innerRadius - petalH)
            rect.set(cx - dotWidth / 2, top, cx + dotWidth / 2, top + petalH)
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
            // Each bar is turned 30 degrees from the previous one, and restore undoes the
            // accumulated rotation.
            canvas.rotate(360f / petalCount, cx, cy)
        }
        canvas.restore()
    }
}
