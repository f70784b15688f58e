/*
 * Walks the RecyclerView's attached children and keeps those whose view holder is a PageViewHolder
 * with a page implementing DotsTextExtractable. It either joins their text with newlines or
 * measures the span from the first to the last non-whitespace character of that joined text. For
 * the same piece texts, getTextSpan equals the length of collectText's result. Every extraction
 * goes through getPieceText, so a page that throws counts as empty text and does not stop the
 * walk.
 */
package com.lorvodex.dots.component.element

import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.base.terpsi.PageViewHolder
import com.lorvodex.dots.util.dotsLogger

/**
 * 收集 RecyclerView 中所有 message/piece（comp）的文本内容。
 */
object DotsElementTextCollector {

    /**
     * Children are visited in the order RecyclerView holds them, so the text follows that order
     * and covers only the currently attached views, not the whole adapter.
     */
    fun collectText(recyclerView: RecyclerView): String {
        val builder = StringBuilder()
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            val holder = recyclerView.getChildViewHolder(child) as? PageViewHolder<*> ?: continue
            val page = holder.page as? DotsTextExtractable ?: continue
            val text = getPieceText(page)
            if (text.isNotEmpty()) {
                // A newline is added only between non-empty pieces, so pieces with empty text
                // never produce blank lines.
                if (builder.isNotEmpty()) {
                    builder.append("\n")
                }
                builder.append(text)
            }
        }
        // trim strips whitespace only at the two ends of the whole result; whitespace inside
        // pieces and the joining newlines stay.
        return builder.toString().trim()
    }

    fun getTextSpan(recyclerView: RecyclerView): Int = measureTextSpan(recyclerView, streamingOnly = false)

    fun getStreamingTextSpan(recyclerView: RecyclerView): Int {
        return measureTextSpan(recyclerView, streamingOnly = true)
    }

    /**
     * Works on the same joined text as collectText without building it: cursor is the offset of
     * the current piece in that text. Example with pieces "  ab" and "c ": the first gives start
     * 0+2=2, end 0+3=3 and cursor 4; the second moves cursor to 5 and sets end to 5+0=5; the
     * result is 5-2+1=4, the length of "ab\nc".
     */
    fun measureTextSpan(recyclerView: RecyclerView, streamingOnly: Boolean): Int {
        var startCursor = -1
        var endCursor = -1
        var cursor = 0
        var hasCollectedText = false

        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            val holder = recyclerView.getChildViewHolder(child) as? PageViewHolder<*> ?: continue
            val extractable = holder.page as? DotsTextExtractable ?: continue
            // The interface default for contributesToStreamingTextMetrics is false, so in
            // streaming mode a page is counted only if it overrides it to return true.
            if (streamingOnly && !extractable.contributesToStreamingTextMetrics()) {
                continue
            }

            val text = getPieceText(extractable)
            if (text.isEmpty()) {
                continue
            }

            // pieces are joined with a single separator character
            if (hasCollectedText) {
                cursor += 1
            }
            // Only the first piece with non-whitespace content sets the start; a leading piece of
            // pure whitespace still advances cursor.
            if (startCursor < 0) {
                val firstContentIndex = text.indexOfFirst { !it.isWhitespace() }
                if (firstContentIndex >= 0) {
                    startCursor = cursor + firstContentIndex
                }
            }
            val lastContentIndex = text.indexOfLast { !it.isWhitespace() }
            if (lastContentIndex >= 0) {
                endCursor = cursor + lastContentIndex
            }
            cursor += text.length
            hasCollectedText = true
        }

        // The result is 0 when no piece is found or every piece is empty or only whitespace.
        if (startCursor < 0 || endCursor < startCursor) {
            return 0
        }
        return endCursor - startCursor + 1
    }

    /**
     * 获取 piece 的文本内容
     */
    fun getPieceText(extractable: DotsTextExtractable): String {
        // runCatching catches any Throwable from extractText, logs its message and yields an empty
        // string, which both callers then skip.
        return runCatching {
            extractable.extractText()
        }.onFailure { e ->
            dotsLogger.w("DotsElementTextCollector", "getPieceText failed, err=${e.message}")
        }.getOrDefault("")
    }
}
