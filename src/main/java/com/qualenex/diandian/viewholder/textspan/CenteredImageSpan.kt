/*
 * Replaces its text range with an 18dp rounded square in a theme background colour, holding the
 * drawable tinted and inset 5.5dp per side, centred between the font's ascent and descent. It adds
 * 4dp before it unless it starts the text and 4dp after unless it ends it; getSize and draw use
 * the same leading space, so measured width and drawn position agree. Theme colours are fixed at
 * construction, so a span made before a theme switch keeps the old colours. The constructor sets a
 * colour filter on the drawable object it is given.
 */
package com.qualenex.diandian.viewholder.textspan

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import android.util.TypedValue
import com.qualenex.diandian.R
import com.qualenex.diandian.utils.ThemeManager

/**
 * 自定义 Span，实现背景填充、图像居中、左右 4dp 间距及行动态高度适配。
 */
class CenteredImageSpan(
    private val context: Context,
    private val drawable: Drawable
) : ReplacementSpan() {

    private val cornerRadius = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics
    )
    private val isDark = ThemeManager.isDarkMode(context)
    private val backgroundColor = if (isDark) Color.argb(26, 255, 255, 255) else context.getColor(R.color.dots_inverted_Fill1)
    private val size = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics
    ).toInt()
    private val inset = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 5.5f, Resources.getSystem().displayMetrics
    ).toInt()
    private val spacing = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
    ).toInt()

    private val bounds = RectF()
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = backgroundColor
        style = Paint.Style.FILL
    }

    init {
        drawable.colorFilter =
            PorterDuffColorFilter(
                if (isDark)
                    Color.argb(179, 255, 255, 255)
                else
                    context.getColor(R.color.dots_Description),
                PorterDuff.Mode.SRC_IN
            )
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val currentStart = x + getLeadingSpace(text, start)

        paint.fontMetricsInt.let { fm ->
            val contentTop = y + fm.ascent + (fm.descent - fm.ascent - size) / 2

            bounds.set(currentStart, contentTop.toFloat(), currentStart + size, contentTop + size.toFloat())
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, bgPaint)


            // Icon side is size minus both insets, e.g. 54 - 2 * 16 = 22px at density 3; it is
            // drawn at the origin and moved by the translate.
            drawable.setBounds(0, 0, size - inset * 2, size - inset * 2)
            // save/restore keeps the translate from shifting later drawing on the canvas.
            canvas.save()
            canvas.translate(currentStart + inset, contentTop + inset.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // fm is null when only the width is wanted; otherwise it is widened to cover the paint's
        // own metrics.
        fm?.let {
            paint.fontMetricsInt.run {
                it.ascent = minOf(it.ascent, ascent)
                it.descent = maxOf(it.descent, descent)
                it.top = minOf(it.top, top)
                it.bottom = maxOf(it.bottom, bottom)
            }
        }
        // Mid-text at density 3 this is 12 + 54 + 12 = 78px.
        return getLeadingSpace(text, start) + size + getTrailingSpace(text, end)
    }

    private fun getLeadingSpace(text: CharSequence, start: Int) =
        if (start > 0) spacing else 0

    private fun getTrailingSpace(text: CharSequence, end: Int) =
        if (end < text.length) spacing else 0
}
