/*
 * Provides two ReplacementSpans that draw inline content inside rich text: a network image and a
 * text label on a rounded background. Both convert their dp and sp inputs to pixels once, at
 * construction. In getSize, each span grows the line's font metrics so the line is at least as
 * tall as its content. In draw, each span places its content vertically with alignedTop, using its
 * gravity and offset. Colors come from resolveColor, which reads the dark-mode flag at
 * construction, so a span keeps the colors of the mode it was built in.
 */
package com.lorvodex.xyspark.foundation.component

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import android.util.TypedValue
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.utils.FrescoUtil

/**
 * Returns null for an empty string or any value Color.parseColor rejects, so callers can pick a
 * fallback.
 */
private fun parseColor(raw: String): Int? {
    if (raw.isEmpty()) return null
    return try {
        Color.parseColor(raw)
    } catch (_: IllegalArgumentException) {
        null
    }
}

private fun resolveColor(light: String, dark: String, fallback: String): Int {
    val isDark = XYCanvas.get().getThemeManager().isDarkMode()
    // The dark value is used only in dark mode and only when it is non-empty. A value missing the
    // leading '#' gets one added, but the fallback is used exactly as given.
    var raw = if (isDark && dark.isNotEmpty()) dark else light
    if (raw.isEmpty()) {
        raw = fallback
    } else if (!raw.startsWith("#")) {
        raw = "#$raw"
    }
    return parseColor(raw) ?: Color.parseColor(fallback)
}

// 目标行高大于字体高度时，把差值上下均分补到 ascent / descent 上
private fun applyFontMetrics(src: Paint.FontMetricsInt, dst: Paint.FontMetricsInt, targetLineHeightPx: Int) {
    // The local named ascent holds the full font height. Example: ascent -20 and descent 6 give
    // 26. A target of 41 adds 15: 7 above (ascent -27) and 8 below (descent 14), so the odd pixel
    // goes below.
    val ascent = src.descent - src.ascent
    if (targetLineHeightPx > ascent) {
        val half = (targetLineHeightPx - ascent) / 2
        dst.ascent = src.ascent - half
        dst.descent = src.descent + (targetLineHeightPx - ascent - half)
        dst.top = dst.ascent
        dst.bottom = dst.descent
    } else {
        // When the target fits, the source metrics are copied unchanged, so a span never shrinks
        // the line.
        dst.ascent = src.ascent
        dst.descent = src.descent
        dst.top = src.top
        dst.bottom = src.bottom
    }
}

private fun isValidDrawable(drawable: Drawable?): Boolean {
    if (drawable == null) return false
    // Drawables that are not bitmaps count as usable; only a recycled bitmap forces a reload.
    val bitmapDrawable = drawable as? BitmapDrawable ?: return true
    return !bitmapDrawable.bitmap.isRecycled
}

// gravity "top" / "bottom" / 其他（居中）时，宽高为 h 的块在行 [top, bottom] 内的起始 y
private fun alignedTop(gravity: String, top: Int, bottom: Int, h: Float, offsetY: Float): Float = when (gravity) {
    "top" -> top + offsetY
    "bottom" -> bottom - h + offsetY
    else -> top + (bottom - top - h) / 2f + offsetY
}

/**
 * 富文本中的网络图标：宽高、圆角、描边、偏移均为 dp。主地址加载失败时改用 [defaultUrl]，加载完成后调用 [onLoaded] 重绘。
 */
class XYSparkIconSpan(
    context: Context,
    private val url: String,
    private val defaultUrl: String,
    private val gravity: String,
    offsetY: Float,
    radius: Float,
    width: Float,
    height: Float,
    strokeWidth: Float,
    strokeColor: String,
    private val onLoaded: () -> Unit
) : ReplacementSpan() {
    private val resources = context.resources
    private val density = resources.displayMetrics.density
    private val widthPx = (width * density).toInt()
    private val heightPx = (height * density).toInt()
    private val offsetYPx = offsetY * density
    private val radiusPx = radius * density
    private val strokeWidthPx = strokeWidth * density
    private val strokeColorInt = resolveColor(strokeColor, "", "#00000000")
    /**
     * drawable stays null until a load succeeds. The loading flag stops draw from starting a
     * second request while one is still pending.
     */
    private var drawable: Drawable? = null
    private var loading = false

    private fun load(target: String) {
        loading = true
        FrescoUtil.loadBitmap(target, widthPx, heightPx, object : FrescoUtil.Callback<Bitmap> {
            // When the fallback also fails, or there is none, loading is cleared, so the next draw
            // starts again from the primary url.
            override fun onFail(throwable: Throwable) {
                // 主地址失败后只回退一次默认地址
                if (target != defaultUrl && defaultUrl.isNotEmpty()) load(defaultUrl) else loading = false
            }

            override fun onSuccess(result: Bitmap) {
                // Bounds start at 0,0 because draw translates the canvas to the target rectangle
                // before drawing.
                drawable = BitmapDrawable(resources, result).apply { setBounds(0, 0, widthPx, heightPx) }
                loading = false
                onLoaded()
            }
        })
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // When fm is supplied, the line is grown to at least heightPx. The span always advances by
        // widthPx, even before the image arrives.
        if (fm != null) applyFontMetrics(paint.fontMetricsInt, fm, heightPx)
        return widthPx
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val current = drawable
        // Nothing is drawn until a bitmap is ready. The first draw starts the load, and an empty
        // url goes straight to defaultUrl.
        if (!isValidDrawable(current)) {
            if (!loading) load(url.ifEmpty { defaultUrl })
            return
        }
        val drawTop = alignedTop(gravity, top, bottom, heightPx.toFloat(), offsetYPx)
        val rect = RectF(x, drawTop, x + widthPx, drawTop + heightPx)
        canvas.save()
        // Clipping to the rounded rect gives the image its corners. save/restore keeps the clip
        // and the translation from affecting the stroke.
        canvas.clipPath(Path().apply { addRoundRect(rect, radiusPx, radiusPx, Path.Direction.CW) })
        canvas.translate(rect.left, rect.top)
        current!!.draw(canvas)
        canvas.restore()
        if (strokeWidthPx > 0f) {
            val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                this.strokeWidth = strokeWidthPx
                color = strokeColorInt
            }
            // Insetting by half the stroke width keeps the stroke inside the image bounds; for
            // example, a 2px stroke is inset 1px on each side.
            rect.inset(strokeWidthPx / 2f, strokeWidthPx / 2f)
            canvas.drawRoundRect(rect, radiusPx, radiusPx, strokePaint)
        }
    }
}

/**
 * 富文本中的文字标签：圆角底色上的一段文字；字号为 sp，内边距、圆角、偏移为 dp，颜色按深浅色模式取。
 */
class XYSparkLabelSpan(
    resources: Resources,
    private val text: String,
    textSize: Float,
    bold: Boolean,
    color: String,
    colorDark: String,
    bgColor: String,
    bgColorDark: String,
    paddingH: Float,
    paddingV: Float,
    radius: Float,
    private val gravity: String,
    offsetY: Float
) : ReplacementSpan() {
    private val density = resources.displayMetrics.density
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = resolveColor(color, colorDark, "#FFFFFF")
        if (bold) typeface = Typeface.DEFAULT_BOLD
    }
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = resolveColor(bgColor, bgColorDark, "#00000000") }
    // 字号 0 或以下时沿用所在文本的字号
    private val textSizePx = if (textSize > 0f) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, resources.displayMetrics) else 0f
    private val paddingHPx = paddingH * density
    private val paddingVPx = paddingV * density
    private val radiusPx = radius * density
    private val offsetYPx = offsetY * density

    /**
     * Height is the text font height plus vertical padding on both sides. It depends on the
     * textPaint size that getSize sets.
     */
    private fun labelHeight(): Float = textPaint.fontMetrics.let { it.descent - it.ascent } + paddingVPx * 2

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // textPaint's size is set here, so draw relies on getSize having run first. A non-positive
        // configured size follows the host paint.
        textPaint.textSize = if (textSizePx > 0f) textSizePx else paint.textSize
        if (fm != null) applyFontMetrics(paint.fontMetricsInt, fm, labelHeight().toInt())
        return (textPaint.measureText(this.text) + paddingHPx * 2).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val height = labelHeight()
        val drawTop = alignedTop(gravity, top, bottom, height, offsetYPx)
        // Width repeats getSize's formula: the text width plus horizontal padding on both sides.
        val rect = RectF(x, drawTop, x + textPaint.measureText(this.text) + paddingHPx * 2, drawTop + height)
        canvas.drawRoundRect(rect, radiusPx, radiusPx, bgPaint)
        // The baseline is the label top plus vertical padding, minus the negative ascent. For
        // example, top 10, padding 4 and ascent -18 give a baseline of 32.
        canvas.drawText(this.text, x + paddingHPx, drawTop + paddingVPx - textPaint.fontMetrics.ascent, textPaint)
    }
}
