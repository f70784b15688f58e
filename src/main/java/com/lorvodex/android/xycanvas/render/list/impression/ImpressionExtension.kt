/*
 * Extension functions that measure what fraction of a view is on screen: height for vertical lists
 * and width for horizontal ones. Each divides the locally visible size by the hit-rect size on the
 * main thread.
 */
package com.lorvodex.android.xycanvas.render.list.impression

import android.graphics.Rect
import android.view.View
import com.lorvodex.utils.annotation.TryCatchReviewed

internal const val INVALID_ITEM = "invalid_item"

@TryCatchReviewed
internal fun View.checkViewVisible(percent: Float, vertical: Boolean = true): Boolean {
    // Any exception counts as not visible, so a failed measurement never reports an impression.
    try {
        return when {
            vertical -> {
                calculateViewVisiblePercent() >= percent
            }
            else -> {
                calculateHorizontalViewVisiblePercent() >= percent
            }
        }
    } catch (e: Throwable) {
        return false
    }
}

fun View.calculateHorizontalViewVisiblePercent(): Float {
    return ImpressionManager.runOnMainThread {
        val rect = Rect()
        // getLocalVisibleRect returns false when nothing is visible, which counts as width 0. A
        // view 200 px wide with 50 px visible yields 0.25.
        val w = if (getLocalVisibleRect(rect)) rect.width() else 0
        getHitRect(rect)
        val width = rect.width()
        // A zero width gives 0 instead of dividing by zero, and a null result from runOnMainThread
        // also becomes 0.
        if (width == 0) {
            0f
        } else {
            w.toFloat() / width
        }
    }
            ?: 0f
}

fun View.calculateViewVisiblePercent(): Float {
    return ImpressionManager.runOnMainThread {
        val rect = Rect()
        val h = if (getLocalVisibleRect(rect)) rect.height() else 0
        getHitRect(rect)
        val height = rect.height()
        // Same as the horizontal version but with heights, and a zero height likewise returns 0.
        if (height == 0) {
            height.toFloat()
        } else {
            h.toFloat() / height
        }
    } ?: 0f
}
