package com.lorvodex.xyspark.foundation.component

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.lorvodex.android.xycanvas.XYCanvas

private fun parseColor(raw: String): Int? {
    if (raw.isEmpty()) return null
    return try {
        Color.parseColor(raw)
    } catch (_: IllegalArgumentException) {
        null
    }
}

/**
 * The dark colour is used only in dark mode and when non-empty; a value lacking '#' gets one
 * prepended.
 */
private fun resolveColor(light: String, dark: String, fallback: String): Int {
    val isDark = XYCanvas.get().themeManager.isDarkMode()
    var raw = if (isDark && dark.isNotEmpty()) dark else light
    if (raw.isEmpty()) {
        raw = fallback
    } else if (!raw.startsWith("#")) {
        raw = "#$raw"
    }
    // The fallback is parsed without a catch, so it must be a valid colour string.
    val parsed = parseColor(raw) ?: Color.parseColor(fallback)
    return parsed
}

// 目标行高大于字体高度时，把差值上下均分补到 ascent / descent 上
private fun applyFontMetrics(src: Paint.FontMetricsInt, dst: Paint.FontMetricsInt, targetLineHeightPx: Int) {
    val ascent = src.descent - src.ascent
    if (targetLineHeightPx > ascent) {
        // For example, height 30 and target 41 put 5px above and the odd remaining 6px below.
        val half = (targetLineHeightPx - ascent) / 2
        dst.ascent = src.ascent - half
        dst.descent = src.descent + (targetLineHeightPx - ascent - half)
        dst.top = dst.ascent
        dst.bottom = dst.descent
    } else {
        dst.ascent = src.ascent
        dst.descent = src.descent
        dst.top = src.top
        dst.bottom = src.bottom
    }
}

private fun isValidDrawable(drawable: Drawable?): Boolean {
    if (drawable == null) return false
    // Only bitmap drawables are checked for recycling; any other non-null drawable passes.
    val bitmapDrawable = drawable as? BitmapDrawable ?: return true
    return !bitmapDrawable.bitmap.isRecycled
}
