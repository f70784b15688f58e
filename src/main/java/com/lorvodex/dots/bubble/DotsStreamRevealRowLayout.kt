/*
 * Fades a whole row of children evenly while a streamed bubble reveals it. It uses one reveal
 * fraction covering its full height, taken from the nearest ancestor DotsBubbleContainerViewV2,
 * and registers with that ancestor the same way DotsStreamRevealFrameLayout does.
 */
package com.lorvodex.dots.bubble

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.LinearLayout
import com.lorvodex.dots.component.bubble.DotsBubbleContainerViewV2
import kotlin.math.roundToInt

internal class DotsStreamRevealRowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private var container: DotsBubbleContainerViewV2? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateContainer()
        invalidate()
    }

    override fun onDetachedFromWindow() {
        // Cleared so the next attach looks up the ancestor again, which may be a different one if
        // the row was moved.
        container?.removeRevealParticipant(this)
        container = null
        super.onDetachedFromWindow()
    }

    override fun dispatchDraw(canvas: Canvas) {
        val fraction = getContainer()?.getDescendantRevealFraction(this, 0, height)
        val alpha = fraction?.let(DotsStreamRevealAlpha::toAlpha)
        // Without a container or a fraction, the row draws normally. A fraction of 0.5 scales to
        // about 0.68 and eases to alpha 0.465, drawn at 119 of 255. Any fraction from about 0.73
        // up gives full alpha.
        if (alpha == null || alpha >= 1f) {
            super.dispatchDraw(canvas)
            return
        }
        if (alpha <= 0f) return

        val saveCount = canvas.saveLayerAlpha(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            (alpha * 255).roundToInt(),
        )
        super.dispatchDraw(canvas)
        canvas.restoreToCount(saveCount)
    }

    private fun updateContainer() {
        val newContainer = findContainer()
        // The identity check avoids registering twice with the same container when the row is
        // reattached under it.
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
}
