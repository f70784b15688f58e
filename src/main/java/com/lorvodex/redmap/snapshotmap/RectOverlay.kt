/*
 * Draws a green, 20 percent opaque rectangle over a FrameLayout at the position and size of a
 * RectF, placed in the shared XYSnapshotMapViewKt facade class.
 */
@file:JvmName("XYSnapshotMapViewKt")
@file:JvmMultifileClass

package com.lorvodex.redmap.snapshotmap

import android.graphics.Color
import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout

fun addRectOverlay(rectF: RectF, frameLayout: FrameLayout) {
    val context = frameLayout.context
    val view = View(context)
    view.setBackgroundColor(Color.parseColor("#4CAF50"))
    view.alpha = 0.2f
    // Size and margins truncate the floats, so a left of 10.7 and a width of 100.9 give a margin
    // of 10 and a width of 100.
    val layoutParams = FrameLayout.LayoutParams(rectF.width().toInt(), rectF.height().toInt())
    layoutParams.leftMargin = rectF.left.toInt()
    layoutParams.topMargin = rectF.top.toInt()
    frameLayout.addView(view, layoutParams)
}
