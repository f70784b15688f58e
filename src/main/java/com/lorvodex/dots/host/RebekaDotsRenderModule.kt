/*
 * Decides whether an AI answer should leave the short single-line bubble, and adds no custom
 * rendering of its own. Two lazily built values do the measuring: a text paint sized from the
 * agent typesetting config, and the pixel width left for text inside a short AI-answer bubble.
 * canRender uses both. Each value is computed once, on first access, and then kept for the life of
 * the process.
 */
package com.lorvodex.dots.host

import android.content.res.Resources
import android.graphics.Paint
import android.text.Layout
import android.text.TextPaint
import android.util.TypedValue
import com.lorvodex.dots.api.DotsRenderModule
import com.lorvodex.dots.markdown.DotsTypesetting
import com.lorvodex.dots.bubble.DotsBubbleStyleRegistry
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.track.DotsBubbleType
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.UIUtil

object RebekaDotsRenderModule : DotsRenderModule {

    /**
     * The configured text size is converted with the DIP unit against the system display metrics,
     * so the measured width follows screen density.
     */
    private val shortBubbleMeasurePaintLazy: Lazy<TextPaint> = lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            val fontSizeSp = DotsTypesetting.configs.agentConfig.textSize
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                fontSizeSp,
                Resources.getSystem().displayMetrics
            )
        }
    }

    /**
     * Worked example: a 1080 px window with maxWidthPercent 0.8 gives 864. Margins of 16+16 dp at
     * density 3 give 96 px, and padding of 12+12 dp gives 72 px, leaving 696. The dp sums are
     * truncated to Int before conversion, and the result never drops below 0. With no application
     * context the width is Int.MAX_VALUE, so no single-line text counts as too wide.
     */
    private val shortBubbleSingleLineWidthPxLazy: Lazy<Int> = lazy {
        val context = XYUtilsCenter.getApplication()?.applicationContext ?: return@lazy Int.MAX_VALUE
        val style = DotsBubbleStyleRegistry.getStyle(
            DotsMessageType.AI_ANSWER.type,
            DotsBubbleType.SHORT
        )
        val horizontalMarginPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            (style.marginStartDp + style.marginEndDp).toInt().toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
        val horizontalPaddingPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            (style.paddingStartDp + style.paddingEndDp).toInt().toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
        val maxWidthPx = (UIUtil.getWindowWidth(context) * style.maxWidthPercent).toInt()
        (maxWidthPx - horizontalMarginPx - horizontalPaddingPx).coerceAtLeast(0)
    }

    val shortBubbleMeasurePaint: TextPaint
        get() = shortBubbleMeasurePaintLazy.value

    val shortBubbleSingleLineWidthPx: Int
        get() = shortBubbleSingleLineWidthPxLazy.value

    /**
     * Returns true when the text cannot be shown as one line in the short bubble. That is the case
     * when it contains a line break, or when its measured width exceeds the available width.
     */
    override fun canRender(text: CharSequence): Boolean {
        // Empty text never needs the long rendering.
        if (text.isEmpty()) {
            return false
        }
        val hasNewLine = text.any { it == '\n' || it == '\r' }
        if (hasNewLine) {
            return true
        }
        val maxLineWidth = shortBubbleSingleLineWidthPx
        // A width floored to 0 means nothing was left after margins and padding; false is returned
        // instead of treating all text as overflowing.
        if (maxLineWidth <= 0) {
            return false
        }
        val desiredWidth = Layout.getDesiredWidth(text, shortBubbleMeasurePaint)
        return desiredWidth > maxLineWidth
    }

    /**
     * Returning null means this module supplies no transformed text.
     */
    override fun renderText(parsed: CharSequence): CharSequence? = null

}
