/*
 * Draws a FrameLayout whose content can have a circular notch clipped out near its top-right
 * corner. onSizeChanged builds the clip path from the view size, setHasUnreadNotch changes the
 * flag and invalidates, and draw applies the path only while the flag is set.
 */
package com.lorvodex.dots.component.outfit.element.card

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout

/** Card container that can cut a notch out of its top-right corner. */
class OutfitImageCardContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var hasUnreadNotch = false
    private val clipPath = Path()

    override fun draw(canvas: Canvas) {
        // Save and restoreToCount bracket the clip so it affects only this view's own drawing and
        // its children, not later drawing on the shared canvas.
        val saveCount = canvas.save()
        if (hasUnreadNotch) {
            // Cut the notch out of the top-right corner while unread.
            canvas.clipPath(clipPath)
        }
        super.draw(canvas)
        canvas.restoreToCount(saveCount)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The notch circle sits near the top-right corner, offset inward by 1dp.
        val cardRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics
        ).toInt() / 2f
        val notchRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
        ).toInt().toFloat()
        val fix = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().displayMetrics
        ).toInt()
        // Example at 2x density: cardRadius is 16 / 2 = 8, notchRadius is 12 and fix is 2, so the
        // circle is centred at (w - 6, 6) with radius 12.
        val cx = w - cardRadius + fix
        val cy = cardRadius - fix
        clipPath.reset()
        // With EVEN_ODD, points inside both the rectangle and the circle are left out, so the path
        // covers the card minus the circle.
        clipPath.fillType = Path.FillType.EVEN_ODD
        clipPath.addRect(0f, 0f, w.toFloat(), h.toFloat(), Path.Direction.CW)
        clipPath.addCircle(cx, cy, notchRadius, Path.Direction.CW)
    }

    fun setHasUnreadNotch(hasUnread: Boolean) {
        if (hasUnreadNotch == hasUnread) return
        hasUnreadNotch = hasUnread
        invalidate()
    }

    fun getHasUnreadNotch(): Boolean = hasUnreadNotch
}
