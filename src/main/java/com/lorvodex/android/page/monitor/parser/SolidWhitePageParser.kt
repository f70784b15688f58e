/*
 * Treats a region as blank only when every pixel inside its 1-pixel border matches the top-left
 * inner pixel. A null bitmap or rect gives null, and an out-of-range rect falls back to the whole
 * bitmap.
 */
package com.lorvodex.android.page.monitor.parser

import android.graphics.Bitmap
import android.graphics.Rect
import io.sentry.android.core.SentryLogcatAdapter

class SolidWhitePageParser : WhitePageParser() {
    companion object {
        private const val TAG = "SolidWhitePageParser"
    }

    fun parse(bmp: Bitmap?, rect: Rect?): WhiteScreenResult? {
        if (bmp == null || rect == null) {
            return null
        }
        val realRect = if (!isRectInBounds(bmp, rect)) {
            Rect(0, 0, bmp.width, bmp.height)
        } else {
            rect
        }
        val color: Int
        try {
            // This read throws for a region too small to have an inner pixel. The failure is
            // logged with the bitmap size and returns null.
            color = bmp.getPixel(realRect.left + 1, realRect.top + 1)
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "W:${bmp.width}; H:${bmp.height}", e)
            return null
        }
        for (j in (realRect.left + 1) until (realRect.right - 1)) {
            for (i in (realRect.top + 1) until (realRect.bottom - 1)) {
                if (color != bmp.getPixel(j, i)) {
                    return null
                }
            }
        }
        // ratio is 100, so the type is WHITE for white or a background colour and RISK otherwise.
        return WhiteScreenResult(color, realRect.width() * realRect.height(), 100, 0, backgroundColorSet)
    }
}
