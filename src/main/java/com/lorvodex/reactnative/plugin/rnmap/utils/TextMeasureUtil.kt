/*
 * Measures the space a string takes when laid out with a given font size, weight, line limit and
 * width. Size, width and height limits are given in dp and converted to pixels using the system
 * display metrics. The text is laid out with an end-ellipsized StaticLayout, and the widest
 * visible line and the bottom of the last visible line give the result. Both values are converted
 * back with ConvertUtils.pxToDp before being returned.
 */
package com.lorvodex.reactnative.plugin.rnmap.utils

import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import com.lorvodex.utils.core.ConvertUtils
import kotlin.math.max

object TextMeasureUtil {
    fun measureText(
        text: String,
        textSize: Float,
        fontWeight: String,
        maxLines: Int,
        maxWidth: Float,
        maxHeight: Float
    ): TextMeasureResult {
        // Empty text returns 0 by 0 without building a layout.
        if (text.isEmpty()) return TextMeasureResult(0f, 0f)
        // A zero or negative maxLines means effectively no line limit.
        val safeMaxLines = if (maxLines > 0) maxLines else 100000
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        // textSize is in dp; for example, 14 at density 3 gives 42 px.
        textPaint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, textSize, Resources.getSystem().displayMetrics
        )
        textPaint.typeface = if (fontWeight.equals("bold", true)) {
            Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        } else if (fontWeight.equals("normal", true)) {
            Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        } else {
            // Any other weight is parsed as an integer, and a non-numeric string such as "medium"
            // falls back to normal.
            fontWeight.toIntOrNull()?.let { fw ->
                // Before API 28 only bold or normal can be chosen; weights from 600 count as bold
                if (Build.VERSION.SDK_INT < 28) {
                    if (fw >= 600) Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                    else Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                } else {
                    // From API 28, the numeric weight is passed directly with italic off.
                    Typeface.create(Typeface.DEFAULT, fw, false)
                }
            } ?: Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        }
        // maxWidth is truncated to whole dp before conversion and the pixel result is truncated
        // again; for example, 100.7 dp at density 2.5 becomes 100 dp, then 250 px.
        val widthPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            maxWidth.toInt().toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
        val staticLayout = StaticLayout.Builder.obtain(
            text, 0, text.length, textPaint, widthPx
        )
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(0f, 1f)
            .setIncludePad(false)
            .setEllipsize(TextUtils.TruncateAt.END)
            .setMaxLines(safeMaxLines)
            .build()
        var actualWidth = 0f
        // The layout already caps its lines at safeMaxLines, and the coerce keeps the loop inside
        // that bound as well.
        val realLines = staticLayout.lineCount.coerceAtMost(safeMaxLines)
        for (i in 0 until realLines) {
            actualWidth = max(actualWidth, staticLayout.getLineWidth(i))
        }
        // Height is the bottom of the last kept line, capped at maxHeight in px; only the reported
        // height is clipped, and lines below that height stay in the layout.
        val finalHeight =
            staticLayout.getLineBottom(realLines - 1).toFloat().coerceAtMost(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, maxHeight, Resources.getSystem().displayMetrics
            ))
        return TextMeasureResult(ConvertUtils.pxToDp(actualWidth), ConvertUtils.pxToDp(finalHeight))
    }
}
