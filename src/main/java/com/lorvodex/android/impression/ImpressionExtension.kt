/*
 * Extension functions on View that measure how much of a view lies in its visible area, as a
 * height ratio or as a yes/no against a threshold, both from getLocalVisibleRect.
 */
package com.lorvodex.android.impression

import android.graphics.Rect
import android.view.View
import androidx.annotation.MainThread

/**
 * View曝光工具
 */

/**
 * 计算当前View（矩形）处于当前父布局（RecyclerView）可见区域占View（矩形）高度的比
 *
 * @return 可见比值
 */
@MainThread
fun View.visibleHeightRatio(): Float {
    // 当前View（矩形）处于当前父布局（RecyclerView）可见区域的矩形（也可能是View）
    val rect = Rect()
    // A false result means the view is fully clipped, so it counts as zero visible height.
    val visibleHeight = if (getLocalVisibleRect(rect)) rect.height() else 0
    // 当前View（矩形）的大小矩形
    getHitRect(rect)
    val hitHeight = rect.height()

    // A zero-height view gives 0 instead of dividing by zero; for example, 150 visible of 300
    // gives 0.5.
    val visibleHeightRatio = if (hitHeight > 0) {
        visibleHeight.toFloat() / hitHeight
    } else {
        0f
    }
    return visibleHeightRatio
}

/**
 * 当前View是否曝光（在父布局中可见高度/宽度占当前View的高度/宽度）
 * @param radio 曝光比率
 * @param vertical 是否高度曝光
 * @return 是否曝光
 */
fun View.isImpressed(radio: Float, vertical: Boolean = true): Boolean {
    var visible = false
    // Hidden or unmeasured views are never reported, before any rectangle is read.
    if (isShown && width > 0 && height > 0) {
        val rect = Rect()
        if (getLocalVisibleRect(rect)) {
            val visibleLength = if (vertical) rect.height() else rect.width()
            val totalLength = if (vertical) height else width
            // The threshold is clamped to 0..1, so 1.5 acts as 1 and needs the whole length
            // visible, while 0.5 with height 200 needs at least 100 visible pixels.
            if (totalLength > 0 && (visibleLength.toFloat() / totalLength) >= radio.coerceIn(0f, 1f)) {
                visible = true
            }
        }
    }
    return visible
}
