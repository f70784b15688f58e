/*
 * Holds one TextView's rectangle inside a selection layout along with its line spacing, ordering
 * index and image spans, and works out the vertical bounds of its text. Top and bottom come from
 * the optional overrides when given; otherwise they come from the TextView's Layout, computed
 * lazily and cached, so a later relayout is not reflected.
 */
package com.qualenex.diandian.textselection

import android.graphics.RectF
import android.widget.TextView
import io.sentry.android.core.SentryLogcatAdapter

// ===== 渲染相关数据类 =====

class TextViewInfo(
    val textView: TextView,
    val rectFInSelectionLayout: RectF,
    val lineSpacing: Float,
    private val customTop: Float?,
    private val customBottom: Float?,
    val index: Int,
    val imageSpans: MutableList<ImageSpanInfo>
) {
    /**
     * Reaches half the line spacing above the first line and adds the top padding; for example,
     * padding 10 and spacing 8 give 0 - 4 + 10 = 6. A missing Layout yields 0f.
     */
    private val textTopLazy: Lazy<Float>
= lazy {
    try {
        textView.layout.getLineTop(0) - lineSpacing / 2 + textView.paddingTop
    } catch (e: NullPointerException) {
        SentryLogcatAdapter.e("TextViewInfo", "get textTop error: ${e.message}, return 0f")
        0f
    }
}
 /**
  * This uses the top of the line past the last line, that is, the text's bottom; with no Layout it
  * falls back to the view height.
  */
 private val textBottomLazy: Lazy<Float>
= lazy {
    try {
        textView.layout.getLineTop(textView.lineCount) + lineSpacing / 2 + textView.paddingTop
    } catch (e: NullPointerException) {
        SentryLogcatAdapter.e("TextViewInfo", "get textBottom error: ${e.message}, return textView height: ${textView.height}")
        textView.height.toFloat()
    }
}

    fun getTextTop(): Float {
        return textTopLazy.value
    }

    fun getTextBottom(): Float {
        return textBottomLazy.value

    }

    fun resolveTop(): Float {
        return customTop ?: getTextTop()
    }

    fun resolveBottom(): Float {
        return customBottom ?: getTextBottom()
    }
}
