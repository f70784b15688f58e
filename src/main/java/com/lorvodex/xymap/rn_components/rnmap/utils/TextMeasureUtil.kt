/*
 * Measures how much space a string takes when laid out with a StaticLayout. Font size and width
 * limits come in as dp and go through dpToPx before layout. The result goes through
 * ConvertUtils.pxToDp. The width is the widest laid-out line. The height is the bottom of the last
 * counted line, capped at maxHeight.
 */
package com.lorvodex.xymap.rn_components.rnmap.utils

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import com.lorvodex.utils.core.ConvertUtils

object TextMeasureUtil {

    /**
     * Measure text
     *
     * @param maxWidth (dp)
     * @param maxHeight (dp)
     * @return Size
     */
    fun measureText(
            text: String,
            fontSize: Float,
            fontWeight: String,
            maxLines: Int,
            maxWidth: Float,
            maxHeight: Float
    ): TextMeasureResult {
        // Empty text returns a 0 by 0 result without building a paint or layout.
        if (text.isEmpty()) {
            return TextMeasureResult(0f, 0f)
        }

        // maxLines of 0 or below means practically unlimited, which is capped at 100000 lines.
        val lines = if (maxLines > 0) maxLines else 100000

        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = fontSize.dpToPx()
        // "bold" and "normal" match ignoring case, and numeric strings act as weights. On API 28
        // and newer, "500" is used as weight 500. Below that, 600 and up becomes bold, so "500"
        // renders normal.
        paint.typeface = when {
            fontWeight.equals("bold", ignoreCase = true) -> Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            fontWeight.equals("normal", ignoreCase = true) -> Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            fontWeight.toIntOrNull() != null -> {
                val weightInt = fontWeight.toInt()
                val isBold = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // API 28+ 原生支持字体权重
                    Typeface.create(Typeface.DEFAULT, weightInt, false)
                } else {
                    // 低版本回退：权重>=600视为Bold，否则Normal
                    if (weightInt >= 600) Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                    else Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                }
                isBold
            }

            else -> Typeface.create(Typeface.DEFAULT, Typeface.NORMAL) // 无效输入默认Normal
        }

        // The wrap width is maxWidth truncated to an Int before conversion, so 120.7 becomes 120.
        // Lines past the limit are cut, with an ellipsis at the end.
        val staticLayout = StaticLayout.Builder
                .obtain(text, 0, text.length, paint, maxWidth.toInt().dpIntToPxInt())
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(0f, 1f)
                .setIncludePad(false)
                .setEllipsize(TextUtils.TruncateAt.END)
                .setMaxLines(lines)
                .build()

        // Only lines up to the limit are counted, even if lineCount reports more.
        val actualLines = Math.min(staticLayout.lineCount, lines)

        var measuredWidth = 0f
        // The width is the widest line, not maxWidth, so short text reports less than the wrap
        // width.
        for (i in 0 until actualLines) {
            val lineWidth = staticLayout.getLineWidth(i)
            measuredWidth = Math.max(measuredWidth, lineWidth)
        }

        // Padding is turned off, so this bottom edge is the text height without extra font
        // padding.
        val lastLineBottom = staticLayout.getLineBottom(actualLines - 1)
        val rawHeight = lastLineBottom.toFloat()

        // The height is capped at maxHeight after conversion. For example, a 150 px layout with a
        // limit that comes to 100 px reports 100 px.
        val clampedHeight = rawHeight.coerceAtMost(maxHeight.dpToPx())

        // Both pixel values pass through ConvertUtils.pxToDp, mirroring the dp inputs.
        return TextMeasureResult(
                ConvertUtils.pxToDp(measuredWidth),
                ConvertUtils.pxToDp(clampedHeight)
        )
    }
}
