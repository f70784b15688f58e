@file:JvmName("DotsViewTextHarvesterKt")

package com.lorvodex.dots.component.element.binder.base

/**
 * 把 `CharSequence` 中由 [android.text.style.ReplacementSpan] 占位的位置**整段移除**（保留前后空白），
 * 同时把残留下来的孤立 `U+FFFC` (Object Replacement Character) 一并过滤。
 */
internal fun CharSequence?.stripReplacementPlaceholders(): String {
    if (this == null) return ""
    // Only Spanned text can carry ReplacementSpans. Copying into a builder leaves the view's own
    // text untouched.
    val stripped = if (this is android.text.Spanned) {
        val ssb = android.text.SpannableStringBuilder(this)
        val replacementSpans = ssb.getSpans(0, ssb.length, android.text.style.ReplacementSpan::class.java)
        // 由于在循环中不断 delete, 后续 span 的位置会被前序删除影响 → 先按 start 倒序处理，
        // 这样每次操作都只影响比自己 start 更靠后的内容，不会让待处理的 span 区间漂移。
        val sortedSpans = replacementSpans.sortedByDescending { ssb.getSpanStart(it) }
        for (span in sortedSpans) {
            val start = ssb.getSpanStart(span)
            val end = ssb.getSpanEnd(span)
            // This skips detached spans (start -1) and zero-length spans, so delete never receives
            // an invalid range.
            if (start in 0..<end && end <= ssb.length) {
                ssb.delete(start, end)
            }
        }
        ssb.toString()
    } else {
        this.toString()
    }
    // 兜底：清理任何残留的 U+FFFC。
    return if (stripped.indexOf(0xFFFC.toChar()) >= 0) {
        buildString(stripped.length) {
            for (c in stripped) {
                if (c != 0xFFFC.toChar()) append(c)
            }
        }
    } else stripped
}
