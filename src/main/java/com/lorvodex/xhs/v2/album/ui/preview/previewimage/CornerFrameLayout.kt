/*
 * A FrameLayout that, on each draw pass, builds a rounded-rectangle path over its measured size
 * and clips the canvas to it before drawing its children, so nothing outside the curved corners is
 * painted.
 */
package com.lorvodex.xhs.v2.album.ui.preview.previewimage

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout

import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed

class CornerFrameLayout(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {
    // Clips children to an 8dp rounded rectangle
    @TryCatchReviewed
    public override fun dispatchDraw(canvas: Canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, CornerFrameLayout::class.java, 5096)) return
        val path = Path().also {
            // The radius is converted from dp using the system display metrics, not the view's own
            // resources; at density 3.0 it becomes 24px.
            val corner =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics)
            it.addRoundRect(
                RectF(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat()),
                corner, corner, Path.Direction.CW
            )
        }
        // Restoring in finally keeps the clip from reaching later drawing on the shared canvas,
        // even when a child throws.
        canvas.save()
        try {
            canvas.clipPath(path)
            super.dispatchDraw(canvas)
        } finally {
            canvas.restore()
        }
    }
}
