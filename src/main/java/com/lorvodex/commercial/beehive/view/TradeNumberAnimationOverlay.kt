/*
 * Draws an animated change from one number string to another, driven by a progress value that runs
 * from 0 to 1. setupNumbers stores both strings, the text position and the paint style, and resets
 * progress. beginNumberAnimation then drives progress with a ValueAnimator and redraws on every
 * frame. onDraw clips to the view and hands off to a slide or a scale-and-fade routine based on
 * the mode flag. setupNumbers must run first, or onDraw finds empty strings and draws nothing.
 */
package com.lorvodex.commercial.beehive.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.view.View
import android.view.animation.PathInterpolator
import com.lorvodex.robust.PatchProxy
import kotlin.math.roundToInt

/**
 * A single Paint is shared by both drawing routines, so each routine resets alpha to 255 after it
 * draws.
 */
internal class TradeNumberAnimationOverlay(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var fromNumber = ""
    private var toNumber = ""
    private var startX = 0f
    private var baselineOffset = 0f
    private var scaleMode = false
    private var progress = 0f
    private var animator: ValueAnimator? = null

    fun cancelAnimation() {
        if (PatchProxy.proxyVoid0Para(this, TradeNumberAnimationOverlay::class.java, 1465)) {
            return
        }
        animator?.cancel()
        animator = null
    }

    fun setupNumbers(
        fromText: String,
        toText: String,
        typeface: Typeface?,
        textSize: Float,
        color: Int,
        startX: Float,
        baselineOffset: Float,
        useScaleMode: Boolean
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf<Any?>(fromText, toText, typeface, textSize, color, startX, baselineOffset, useScaleMode),
                this,
                TradeNumberAnimationOverlay::class.java,
                1461
            )) {
            return
        }
        // padStart only lengthens, so a shorter old value gains leading zeros ("5" to "120" gives
        // "005") and a longer one is kept whole.
        fromNumber = fromText.padStart(toText.length, '0')
        toNumber = toText
        this.startX = startX
        this.baselineOffset = baselineOffset
        scaleMode = useScaleMode
        // Resetting progress makes the first frame show only the old number, at full opacity.
        progress = 0f
        paint.typeface = typeface
        paint.textSize = textSize
        paint.color = color
        // Left alignment makes startX the left edge of both strings, so the old and new digits
        // line up column by column.
        paint.textAlign = Paint.Align.LEFT
        invalidate()
    }

    fun beginNumberAnimation(duration: Long, onAnimationFinished: () -> Unit) {
        if (PatchProxy.proxyVoid2Para(
                duration,
                onAnimationFinished,
                this,
                TradeNumberAnimationOverlay::class.java,
                1462
            )) {
            return
        }
        // Stopping the previous animator keeps two animators from writing progress at once.
        cancelAnimation()
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        // The flag is local to this animation, so cancelling an earlier animator marks only that
        // animator. ValueAnimator.cancel() also calls onAnimationEnd, so the flag is what stops
        // the finish callback after a cancel.
        var canceled = false
        valueAnimator.duration = duration
        // The cubic Bézier curve starts slowly, moves quickly through the middle and settles
        // slowly at the end.
        valueAnimator.interpolator = PathInterpolator(0.84f, 0f, 0.16f, 1f)
        valueAnimator.addUpdateListener {
            if (PatchProxy.proxyVoid2Para(this, it, null, TradeNumberAnimationOverlay::class.java, 1476)) {
                return@addUpdateListener
            }
            progress = it.animatedValue as Float
            invalidate()
        }
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                if (PatchProxy.proxyVoid1Para(animation, this, javaClass, 1424)) {
                    return
                }
                canceled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                if (PatchProxy.proxyVoid1Para(animation, this, javaClass, 1425)) {
                    return
                }
                if (!canceled) {
                    // Forcing exactly 1 makes the last frame show only the new number, whatever
                    // the final interpolated value was.
                    progress = 1f
                    invalidate()
                    onAnimationFinished()
                }
            }
        })
        valueAnimator.start()
        animator = valueAnimator
    }

    override fun onDraw(canvas: Canvas) {
        if (PatchProxy.proxyVoid1Para(
                canvas,
                this,
                TradeNumberAnimationOverlay::class.java,
                1467
            )) {
            return
        }
        super.onDraw(canvas)
        if (fromNumber.isEmpty() || toNumber.isEmpty()) {
            return
        }
        val fontMetrics = paint.fontMetrics
        // This centres the glyphs vertically, since ascent is negative. For example, height 40,
        // ascent -30 and descent 8 give 20 + 11 = 31, plus baselineOffset.
        val baseline = height / 2f - (fontMetrics.ascent + fontMetrics.descent) / 2f + baselineOffset
        // Saving the canvas and restoring it in finally keeps the clip from leaking into later
        // drawing, even if drawing throws.
        val saveCount = canvas.save()
        try {
            canvas.clipRect(0f, 0f, width.toFloat(), height.toFloat())
            if (scaleMode) {
                drawScaled(canvas, baseline)
            } else {
                drawSlide(canvas, baseline)
            }
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    private fun drawSlide(canvas: Canvas, baseline: Float) {
        if (PatchProxy.proxyVoid2Para(
                canvas,
                baseline,
                this,
                TradeNumberAnimationOverlay::class.java,
                1468
            )) {
            return
        }
        // The travel is at least one text height, so the outgoing number leaves fully upward and
        // the incoming one rises from fully below.
        val distance = height.toFloat().coerceAtLeast(paint.textSize)
        // The two alphas cross-fade. At progress 0.25, the old number gets 191 and the new one
        // gets 64.
        paint.alpha = ((1f - progress) * 255f).roundToInt().coerceIn(0, 255)
        canvas.drawText(fromNumber, startX, baseline - progress * distance, paint)

        paint.alpha = (progress * 255f).roundToInt().coerceIn(0, 255)
        canvas.drawText(toNumber, startX, baseline + (1f - progress) * distance, paint)
        paint.alpha = 255
    }

    private fun drawScaled(canvas: Canvas, baseline: Float) {
        if (PatchProxy.proxyVoid2Para(
                canvas,
                baseline,
                this,
                TradeNumberAnimationOverlay::class.java,
                1471
            )) {
            return
        }
        // Scaling pivots on the view centre, not on the text position.
        val cx = width / 2f
        val cy = height / 2f
        // old
        paint.alpha = ((1f - progress) * 255f).roundToInt().coerceIn(0, 255)
        canvas.save()
        // The old number shrinks from 1.0 to 0.92 while the new one grows from 0.92 to 1.0. At
        // progress 0.5, both are at 0.96.
        val oldScale = 1f - 0.08f * progress
        canvas.scale(oldScale, oldScale, cx, cy)
        canvas.drawText(fromNumber, startX, baseline, paint)
        canvas.restore()

        // new
        paint.alpha = (progress * 255f).roundToInt().coerceIn(0, 255)
        canvas.save()
        val newScale = 0.92f + 0.08f * progress
        canvas.scale(newScale, newScale, cx, cy)
        canvas.drawText(toNumber, startX, baseline, paint)
        canvas.restore()
        paint.alpha = 255
    }
}
