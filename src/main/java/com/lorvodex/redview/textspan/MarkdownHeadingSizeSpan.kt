/*
 * Makes heading text bold and sets its size from textSizes, given in dp and chosen by
 * headingLevel. The same change is applied when measuring and when drawing, so measured widths
 * match the drawn text.
 */
package com.lorvodex.redview.textspan

import android.content.res.Resources
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.util.TypedValue

/**
 * Markdown标题文字大小span
 */
class MarkdownHeadingSizeSpan(
        val headingLevel: Int,
        private val textSizes: FloatArray
) : MetricAffectingSpan() {
    override fun updateDrawState(tp: TextPaint) {
        applyToPaint(tp)
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        applyToPaint(textPaint)
    }

    /**
     * Level 1 maps to index 0. A level outside the array gives null, and the paint keeps its
     * current size.
     */
    fun getScaledTextSize(): Float? {
        return textSizes.getOrNull(headingLevel - 1)?.run {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this,
                    Resources.getSystem().displayMetrics)
        }
    }

    fun applyToPaint(paint: TextPaint?) {
        if (paint == null) return
        // Bold is applied even when no size is found.
        paint.isFakeBoldText = true
        getScaledTextSize()?.let { paint.textSize = it }
    }
}
