/*
 * Fades its children in from top to bottom as a streamed bubble is revealed. On each draw it
 * samples the reveal fraction of 16 evenly spaced rows from the nearest ancestor
 * DotsBubbleContainerViewV2 and turns each fraction into an alpha through DotsStreamRevealAlpha.
 * It then masks the drawn children with a vertical gradient of those alphas. Attaching registers
 * the view with that ancestor, and detaching unregisters it.
 */
package com.lorvodex.dots.bubble

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.FrameLayout
import com.lorvodex.dots.component.bubble.DotsBubbleContainerViewV2
import kotlin.math.roundToInt

internal class DotsStreamRevealFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var container: DotsBubbleContainerViewV2? = null
    private val paint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
    private val stopColors = IntArray(16)
    /**
     * Holds the positions 0, 1/15, … 1. The sampling loop and the gradient share them, so each
     * color lines up with the row it was sampled at.
     */
    private val stopPositions = FloatArray(16) { it / 15f }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateContainer()
        invalidate()
    }

    override fun onDetachedFromWindow() {
        container?.removeRevealParticipant(this)
        container = null
        super.onDetachedFromWindow()
    }

    override fun dispatchDraw(canvas: Canvas) {
        val currentContainer = getContainer()
        val width = width
        val height = height
        if (currentContainer == null || width <= 0 || height <= 0) {
            super.dispatchDraw(canvas)
            return
        }

        var isFullyRevealed = true
        var isFullyHidden = true
        for (index in stopPositions.indices) {
            // Clamped to at least 1 so the one-pixel band y-1..y stays inside the view. With
            // height 300, position 0 queries 0..1 and position 1 queries 299..300.
            val y = (height * stopPositions[index]).roundToInt().coerceIn(1, height)
            // If any row has no fraction, the children are drawn unmasked.
            val fraction = currentContainer.getDescendantRevealFraction(this, y - 1, y) ?: run {
                super.dispatchDraw(canvas)
                return
            }
            val alpha = DotsStreamRevealAlpha.toAlpha(fraction)
            if (alpha < 1f) isFullyRevealed = false
            if (alpha > 0f) isFullyHidden = false
            // Only the alpha channel is set, because DST_IN keeps the drawn pixels scaled by the
            // gradient's alpha and ignores its color.
            stopColors[index] = ((alpha * 255f).roundToInt().coerceIn(0, 255) shl 24)
        }

        if (isFullyRevealed) {
            super.dispatchDraw(canvas)
            return
        }
        if (isFullyHidden) return

        // The offscreen layer limits DST_IN to this view's own content; without it, the mask would
        // also erase whatever was already drawn beneath.
        val saveCount = canvas.saveLayer(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            null,
        )
        super.dispatchDraw(canvas)
        paint.shader = LinearGradient(
            0f,
            0f,
            0f,
            height.toFloat(),
            stopColors,
            stopPositions,
            Shader.TileMode.CLAMP,
        )
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        canvas.restoreToCount(saveCount)
    }

    private fun updateContainer() {
        val newContainer = findContainer()
        if (newContainer === container) return
        container?.removeRevealParticipant(this)
        container = newContainer
        container?.addRevealParticipant(this)
    }

    private fun getContainer(): DotsBubbleContainerViewV2? {
        return container ?: run {
            updateContainer()
            container
        }
    }

    private fun findContainer(): DotsBubbleContainerViewV2? {
        var current = parent
        while (current != null) {
            if (current is DotsBubbleContainerViewV2) return current
            current = current.parent
        }
        return null
    }

    companion object
}
