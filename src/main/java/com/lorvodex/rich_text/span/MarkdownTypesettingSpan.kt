/*
 * Adds vertical space above the first line of each Markdown paragraph except the first, choosing
 * the amount by block type and by what precedes it. applySpans collects every typesetting,
 * heading, bullet and ordered-list span from the Spannable and gives each typesetting span the
 * same snapshot of those records, plus metrics and line spacing from the TextView. During layout,
 * chooseHeight matches a line start to a paragraph record, picks heading, list or plain-paragraph
 * spacing, and raises the line's ascent by that amount. applySpans must run after the spans are
 * attached and before layout; otherwise the record lists are empty and no spacing is added.
 */
package com.lorvodex.rich_text.span

import android.graphics.Paint
import android.text.Spannable
import android.text.Spanned
import android.text.style.LineHeightSpan
import android.widget.TextView
import com.lorvodex.redview.textspan.BulletListItemSpan
import com.lorvodex.redview.textspan.MarkdownHeadingSizeSpan
import com.lorvodex.redview.textspan.OrderedListItemSpan

/** 段落间距排版器 */
class MarkdownTypesettingSpan(
    private val topSpacing: Int,
    private val defaultSpacing: Int,                    //默认段落间距
    private val paragraphHeadingSpacings: IntArray,     //各级标题段落间距
    private val listItemSpacing: Int,                   //同列表间距
    private val paragraphSpacing: Int                   //段落与列表间距
) : LineHeightSpan {
    /**
     * Orders records by start offset, so sorted paragraphs follow text order and index - 1 is
     * always the previous paragraph.
     */
    private class SpanRecord<T>(val start: Int, val end: Int, val span: T) : Comparable<SpanRecord<T>> {
        override fun compareTo(other: SpanRecord<T>) = start - other.start
    }

    /**
     * These lists stay empty until applySpans fills them; every typesetting span holds equal
     * copies.
     */
    private val paragraphRecords = mutableListOf<SpanRecord<MarkdownTypesettingSpan>>()
    private val headingRecords = mutableListOf<SpanRecord<MarkdownHeadingSizeSpan>>()
    private val bulletRecords = mutableListOf<SpanRecord<BulletListItemSpan>>()
    private val orderedRecords = mutableListOf<SpanRecord<OrderedListItemSpan>>()

    private var descent: Int = 0
    private var ascent: Int = 0
    private var spanHeight: Int = 0

    /**
     * The TextView's own extra line spacing, added back into leading so it is kept.
     */
    private var lineSpacingExtra = 0

    override fun chooseHeight(text: CharSequence?, start: Int, end: Int, spanStartV: Int, v: Int, fm: Paint.FontMetricsInt?) {
        if (fm == null) return
        if (text == null) return
        // Only a line that begins exactly at a paragraph start is changed; wrapped lines and lines
        // outside any record return untouched.
        val index = paragraphRecords.indexOf(paragraphRecords.firstOrNull { it.start == start } ?: return)
        // Index 0 is the first paragraph in the text, which gets no space above it.
        if (index <= 0) return

        val hr = headingRecords.firstOrNull { it.start == start }
        val lr = bulletRecords.firstOrNull { it.start == start } ?: orderedRecords.firstOrNull { it.start == start }
        val paragraphSpacing = when {
            // Level 1 reads slot 0; a level beyond the array falls back to defaultSpacing.
            hr != null -> paragraphHeadingSpacings.getOrElse(hr.span.headingLevel - 1) { defaultSpacing }
            lr != null -> {
                computeListSpacing(index, lr)
            }
            else -> {
                computeParagraphSpacing(index)
            }
        }

        // A negative configured spacing is treated as zero.
        val extra = paragraphSpacing.coerceAtLeast(0)
        // This equals ascent - extra: ascent -20, descent 5, extra 12 gives ascent -32, so the
        // space is added above the text.
        fm.ascent = fm.descent - (fm.descent - fm.ascent + extra)
        fm.leading = extra + lineSpacingExtra
        fm.top = fm.ascent
        fm.bottom = fm.descent
    }

    private fun computeParagraphSpacing(index: Int): Int {
        val list = paragraphRecords[index]
        val paragraph = paragraphRecords[index - 1]

        val lr = bulletRecords.firstOrNull { it.start == paragraph.start } ?: orderedRecords.firstOrNull { it.start == paragraph.start }
        // Uses paragraphSpacing only when this paragraph lies within the range of the list item
        // that starts the previous paragraph; otherwise defaultSpacing.
        return if (lr != null && list.start >= lr.start && list.end <= lr.end) {
            paragraphSpacing
        } else {
            defaultSpacing
        }
    }

    private fun computeListSpacing(index: Int, listRecord: SpanRecord<*>): Int {
        val paragraph = paragraphRecords[index - 1]

        val pr = bulletRecords.firstOrNull { it.start == paragraph.start } ?: orderedRecords.firstOrNull { it.start == paragraph.start }
        // A list item after a non-list paragraph gets defaultSpacing.
        if (pr == null) return defaultSpacing
        val pSpan = pr.span
        val lSpan = listRecord.span

        val consecutive = when {
            // Bullets count as consecutive only at equal nesting level, while ordered items do at
            // any level; mixed kinds get defaultSpacing.
            pSpan is BulletListItemSpan && lSpan is BulletListItemSpan -> pSpan.nestingLevel == lSpan.nestingLevel
            pSpan is OrderedListItemSpan && lSpan is OrderedListItemSpan -> true
            else -> false
        }

        return if (consecutive) {
            return listItemSpacing
        } else {
            return defaultSpacing
        }
    }

    companion object {
        fun applySpans(text: CharSequence, textView: TextView) {
            // Non-Spannable text gets no records, so its spans add no spacing.
            if (text !is Spannable) return
            val length = text.length
            val paragraphs =
                text.getSpans(0, length, MarkdownTypesettingSpan::class.java).map {
                    SpanRecord(text.getSpanStart(it), text.getSpanEnd(it), it)
                }.sorted()
            val paragraphHeadings =
                text.getSpans(0, text.length, MarkdownHeadingSizeSpan::class.java).map {
                    SpanRecord(text.getSpanStart(it), text.getSpanEnd(it), it)
                }.toList()
            val bullets =
                text.getSpans(0, text.length, BulletListItemSpan::class.java).map {
                    SpanRecord(text.getSpanStart(it), text.getSpanEnd(it), it)
                }.toList()
            val ordered =
                text.getSpans(0, text.length, OrderedListItemSpan::class.java).map {
                    SpanRecord(text.getSpanStart(it), text.getSpanEnd(it), it)
                }.toList()
            text.getSpans(0, text.length, MarkdownTypesettingSpan::class.java).forEach {
                it.lineSpacingExtra = textView.lineSpacingExtra.toInt()
                it.descent = textView.paint.fontMetricsInt.descent
                it.ascent = textView.paint.fontMetricsInt.ascent
                it.spanHeight = it.descent - it.ascent

                // Clearing first keeps repeated calls from piling up duplicate records.
                it.paragraphRecords.clear()
                it.paragraphRecords.addAll(paragraphs)
                it.headingRecords.clear()
                it.headingRecords.addAll(paragraphHeadings)
                it.bulletRecords.clear()
                it.bulletRecords.addAll(bullets)
                it.orderedRecords.clear()
                it.orderedRecords.addAll(ordered)
            }
        }
    }
}
