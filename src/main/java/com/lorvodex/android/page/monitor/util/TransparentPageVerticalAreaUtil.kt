/*
 * Narrows a region of a captured bitmap by skipping transparent rows at its top, judging each row
 * only by its pixel in the left column.
 */
package com.lorvodex.android.page.monitor.util

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import com.lorvodex.robust.PatchProxy

internal object TransparentPageVerticalAreaUtil {
    fun trimTransparentTop(capture: Bitmap, rect: Rect): Rect {
        val result = PatchProxy.proxy2Para(capture, rect, this, TransparentPageVerticalAreaUtil::class.java, 52454)
        if (result.isSupported) {
            return result.result as Rect
        }
        val left = rect.left
        var top = rect.top
        val right = rect.right
        val bottom = rect.bottom
        // 沿左边界自上而下找到第一个非透明像素所在行，找不到时返回原区域
        while (top < bottom) {
            // Only x = left is tested, so for rect (0,0,100,50) with rows 0–9 transparent at x = 0
            // the result is (0,10,100,50). If every row is transparent, or the rect is empty, the
            // same rect instance is returned.
            if (capture.getPixel(left, top) != Color.TRANSPARENT) {
                return Rect(left, top, right, bottom)
            }
            top += 1
        }
        return rect
    }
}
