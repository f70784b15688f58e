/*
 * Converts a rendered element into virtual paragraphs, each with a top offset and a fraction of
 * the total height. Markdown elements whose item view is a laid-out TextView are split at
 * blank-line separators and measured line by line through the TextView's Layout. Any other element
 * becomes a single paragraph covering the whole item. Both paths return an empty list when there
 * is no height, layout or text yet, so results are only meaningful after layout.
 */
package com.lorvodex.dots.component.element

import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.dots.component.track.DotsVirtualParagraph
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.output.markdown.DotsMarkdownElement
import android.widget.TextView
import kotlin.math.max

/**
 * 构建运行时 paragraph 模型。
 *
 * - Markdown 按空行切分多个逻辑段
 * - 普通元素退化为单个 full-item paragraph
 */
internal fun DotsElement.buildVirtualParagraphs(
    elementViewHolder: RecyclerView.ViewHolder
): List<DotsVirtualParagraph> {
    return when (this) {
        is DotsMarkdownElement -> splitMarkdownParagraphs(this, elementViewHolder)
        else -> {
            val itemHeight = elementViewHolder.itemView.height
            // A non-positive height means the item has not been measured, so no paragraph is
            // produced.
            if (itemHeight <= 0) {
                emptyList()
            } else {
                listOf(
                    DotsVirtualParagraph(
                        type = name(),
                        index = 0,
                        offsetY = 0,
                        heightRatio = 1f,
                        content = name()
                    )
                )
            }
        }
    }
}

/**
 * 基于 TextView 的 Layout 信息切分 Markdown paragraph。
 */
private fun splitMarkdownParagraphs(
    element: DotsMarkdownElement,
    holder: RecyclerView.ViewHolder
): List<DotsVirtualParagraph> {
    val textView = holder.itemView as? TextView ?: return emptyList()
    val layout = textView.layout ?: return emptyList()
    if (layout.lineCount <= 0) return emptyList()

    val spanned = textView.text?.toString().orEmpty()
    if (spanned.isEmpty()) return emptyList()

    val splitRanges = mutableListOf<Triple<Int, Int, String>>()
    var sliceStart = 0
    while (true) {
        // For "a\n\nb" this yields (0,1,"a") then, after skipping both newlines, (3,4,"b").
        val separator = spanned.indexOf("\n\n", sliceStart)
        if (separator == -1) {
            splitRanges += Triple(sliceStart, spanned.length, spanned.substring(sliceStart))
            break
        }
        splitRanges += Triple(sliceStart, separator, spanned.substring(sliceStart, separator))
        sliceStart = separator + 2
    }

    // Clamping to 1 keeps the ratio division from dividing by zero.
    val totalHeight = max(layout.height, 1)
    return splitRanges.mapIndexed { index, (start, end, text) ->
        val startLine = layout.getLineForOffset(start.coerceIn(0, spanned.length))
        // End is exclusive, so the last character's offset (end - 1) is used to find the final
        // line; an empty slice keeps end.
        val lastVisibleOffset = (end.coerceIn(0, spanned.length)).let { boundedEnd ->
            if (boundedEnd > start) boundedEnd - 1 else boundedEnd
        }
        val endLine = layout.getLineForOffset(lastVisibleOffset)
        val top = layout.getLineTop(startLine)
        val bottom = layout.getLineBottom(endLine)
        // A 40px paragraph in a 200px layout gets heightRatio 0.2.
        DotsVirtualParagraph(
            type = element.name(),
            index = index,
            offsetY = top,
            heightRatio = max(bottom - top, 0).toFloat() / totalHeight.toFloat(),
            content = text
        )
    }
}
