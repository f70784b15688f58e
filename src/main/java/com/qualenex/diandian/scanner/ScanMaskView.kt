/*
 * onDraw fills a path made of the view's full bounds plus the scan frame's rectangle. With
 * even-odd fill the overlap stays unpainted, so the preview shows through the frame. Without a
 * bound frame the whole view is dimmed. Layout changes of the frame trigger a redraw.
 */
package com.qualenex.diandian.scanner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Dims the camera preview everywhere except the area of the bound scan frame view.
 */
class ScanMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Partly transparent black, given as an ARGB int.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x99000000.toInt() }
    private val path = Path()
    private val hole = RectF()
    private var scanFrame: View? = null

    fun bindScanFrame(frame: View) {
        scanFrame = frame
        frame.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> invalidate() }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        path.reset()
        // Even-odd fill turns the inner rectangle into a hole; with the default winding fill, two
        // clockwise rectangles would paint the overlap too.
        path.fillType = Path.FillType.EVEN_ODD
        path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        scanFrame?.let {
            val frameLoc = IntArray(2)
            val selfLoc = IntArray(2)
            it.getLocationInWindow(frameLoc)
            getLocationInWindow(selfLoc)
            // Both positions are in window coordinates, so their difference places the hole in
            // this view's own coordinates; for example, a frame at (100, 400) and a mask at (0,
            // 80) give a hole starting at (100, 320).
            val left = (frameLoc[0] - selfLoc[0]).toFloat()
            val top = (frameLoc[1] - selfLoc[1]).toFloat()
            hole.set(left, top, left + it.width, top + it.height)
            path.addRect(hole, Path.Direction.CW)
        }
        canvas.drawPath(path, paint)
    }
}
