/*
 * Walks a view tree depth-first, parent before children, and joins each text view's non-blank,
 * placeholder-stripped, trimmed text with newlines; a null view gives an empty string.
 */
package com.lorvodex.dots.component.element.binder.base

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * [DotsTextExtractable] 的默认实现：对当前 View 树递归收集 [TextView] 的 [TextView.getText]，
 * 按遍历顺序以换行拼接。
 */
object DotsViewTextHarvester {
    fun harvest(view: View?): String {
        if (view == null) return ""
        val sb = StringBuilder()
        collectText(view, sb)
        // 去掉首尾空白。
        return sb.toString().trim()
    }

    fun collectText(view: View, sb: StringBuilder) {
        if (view is TextView) {
            // strip 掉 ReplacementSpan 及 U+FFFC Object Replacement 占位符。
            val raw = view.text
            val text = raw.stripReplacementPlaceholders()
            // Blank entries are skipped, so the newline separator is added only between kept texts
            // and no empty lines appear.
            if (!text.isNullOrBlank()) {
                if (sb.isNotEmpty()) sb.append('\n')
                sb.append(text.trim())
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                collectText(view.getChildAt(i), sb)
            }
        }
    }
}
