/*
 * A LineHeightSpan that raises short lines to minLineHeight. When MarkdownConfig enables the new
 * spacing, it also adds extraSpacing above a list item that follows another list item of the same
 * kind. During layout the span cannot see neighbouring spans, so the companion refreshSpans must
 * first run on the finished Spannable. That call copies the positions of every
 * ParagraphSpacingSpan, BulletListItemSpan and OrderedListItemSpan into each ParagraphSpacingSpan.
 * Without it the record lists stay empty and only the minimum height applies.
 */
package com.qualenex.diandian.viewholder.textspan

import android.graphics.Paint
import android.text.Spannable
import android.text.style.LineHeightSpan
import android.widget.TextView

import com.qualenex.diandian.MarkdownConfig
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**段落间距StyleSpan */
class ParagraphSpacingSpan(
    private val minLineHeight: Int,
    private val extraSpacing: Int,
) : LineHeightSpan {
    //坐标
    private var descent: Int = 0
    private var ascent: Int = 0
    private var fontHeight: Int = 0
    private var lineSpacingExtra: Int = 0

    /**
     * Copies of all paragraph, bullet and ordered records in the text, replaced on each
     * refreshSpans call; every instance holds the same lists.
     */
    private val paragraphRecords: MutableList<SpanRecord<ParagraphSpacingSpan?>> = ArrayList()

    private val bulletRecords: MutableList<SpanRecord<BulletListItemSpan?>> = ArrayList()

    private val orderedRecords: MutableList<SpanRecord<OrderedListItemSpan?>> = ArrayList()

    /**
     * The spanstartv of the last line given list spacing, or -100 when there is none. It is reset
     * when chooseHeight is next called with that same spanstartv.
     */
    var lastStart = -100

    override fun chooseHeight(
        text: CharSequence,
        start: Int,
        end: Int,
        spanstartv: Int,
        v: Int,
        fm: Paint.FontMetricsInt,
    ) {
        if (PatchProxy.proxyVoid(
                arrayOf(text, start, end, spanstartv, v, fm),
                this,
                ParagraphSpacingSpan::class.java,
                31040
            )
        ) {
            return
        }
        val markdownConfig = MarkdownConfig
        if (markdownConfig.isUseNewMarkdownSpace()) {
            if (spanstartv == lastStart) {
                lastStart = -100
            }
            // A line that is only a newline is a blank separator and keeps its natural height.
            val isBlankLine: Boolean = end - start == 1 && text.getOrNull(start) == '\n'
            if (!isBlankLine) {
                val fontHeight: Int = fm.descent - fm.ascent
                // Example: ascent -30 and descent 8 give a height of 38. With minLineHeight 48,
                // ascent becomes -40, so the extra 10 px goes above the text, and top follows it.
                if (fontHeight < minLineHeight) {
                    val extra: Int = minLineHeight - fontHeight
                    fm.ascent -= extra
                    fm.top = fm.ascent
                }
            }
        } else {
            // 只处理 End 不是换行的段落（空行通常作为分隔符本身，不需要撑开）
            val charAtEnd = text.getOrNull(end)
            // getOrNull returns null past the end of the text, so the final line counts as a
            // normal line here. Unlike the new mode, this branch leaves top unchanged.
            if (charAtEnd != '\n') {
                val currentHeight: Int = fm.descent - fm.ascent
                if (currentHeight < minLineHeight) {
                    val extra: Int = minLineHeight - currentHeight
                    fm.ascent -= extra
                }
            }
        }
        if (!markdownConfig.isUseNewMarkdownSpace()) {
            return
        }


        /**当前段落是否含有配置：有序无序列表*/
        //当前段落不是第一个段落
        val index: Int = paragraphRecords.indexOfFirst { it: SpanRecord<ParagraphSpacingSpan?> ->
            it.start == start
        }
        // index is -1 when no record starts at this line, so only the first line of a paragraph
        // other than the first record qualifies. "Previous" means the record just before it in the
        // order getSpans returned.
        if (index > 0) {
            // Bullet spans are checked first; a start that matches no list span skips every
            // spacing change below.
            val span: SpanRecord<*>? = bulletRecords.firstOrNull { it.start == start }
                ?: orderedRecords.firstOrNull { it.start == start }
            if (span != null) {
                //找到前一个段落
                val preIndex = index - 1
                val spanPre = paragraphRecords.get(preIndex)
                val spanInfo: SpanRecord<*>? =
                    bulletRecords.firstOrNull { it.start == spanPre.start }
                        ?: orderedRecords.firstOrNull { it.start == spanPre.start }
                // Items of different kinds, such as a bullet item after an ordered item, fall
                // through with no change.
                if (spanInfo != null) {
                    //"有序表下面还是有序表，无序表下面还是无序表，才可以按照配置处理"
                    if (spanInfo.span is BulletListItemSpan && span.span is BulletListItemSpan) {
                        // Negative extraSpacing is clamped to 0. Example: extraSpacing 12 and
                        // ascent -40 give top and ascent of -52, leaving 12 px above the item,
                        // while bottom is pulled up to descent.
                        val finalSpacing = 0.coerceAtLeast(extraSpacing.toInt())
                        //设置段落间距-自定义设置
                        fm.leading = finalSpacing
                        fm.bottom = fm.descent
                        fm.top = fm.ascent - finalSpacing
                        fm.ascent = fm.top

                        lastStart = spanstartv
                    } else if (spanInfo.span is OrderedListItemSpan && span.span is OrderedListItemSpan) {
                        val finalSpacing = 0.coerceAtLeast(extraSpacing.toInt())
                        //设置段落间距-自定义设置
                        fm.leading = finalSpacing
                        fm.bottom = fm.descent
                        fm.top = fm.ascent - finalSpacing
                        fm.ascent = fm.top

                        lastStart = spanstartv
                    }

                } else {
                    //"前一个段落不是列表项，那么按照0处理"
                    //设置段落间距-自定义设置
                    fm.leading = 0
                    // After a non-list paragraph, the line is trimmed to its ascent and descent,
                    // dropping any space that top and bottom held beyond them.
                    fm.bottom = fm.descent
                    fm.top = fm.ascent - 0
                    fm.ascent = fm.top
                }

            }
        }
    }

    companion object {
        /**记录前后段落的坐标信息*/
        fun refreshSpans(spannable: Spannable, textView: TextView) {
            // Every ParagraphSpacingSpan in the text gets the same snapshot. This must run again
            // whenever spans are added, removed or moved, and before the layout that should use
            // the records.
            if (PatchProxy.proxyVoid2Para(
                    spannable,
                    textView,
                    this,
                    Companion::class.java,
                    31215
                )
            ) {
                return
            }
            val paragraphSpans: Array<ParagraphSpacingSpan> = spannable.getSpans(
                0, spannable.length,
                ParagraphSpacingSpan::class.java
            )
            //段落记录
            val paragraphRecords: List<SpanRecord<ParagraphSpacingSpan?>> =
                paragraphSpans.map { span ->
                    SpanRecord<ParagraphSpacingSpan?>(
                        spannable.getSpanStart(span),
                        spannable.getSpanEnd(span), span,
                    )
                }
                    .toList()


            val bulletListItemSpans: Array<BulletListItemSpan> = spannable.getSpans(
                0, spannable.length,
                BulletListItemSpan::class.java
            )
            //无序表记录
            val bulletRecords: List<SpanRecord<BulletListItemSpan?>> =
                bulletListItemSpans.map { span ->
                    SpanRecord<BulletListItemSpan?>(
                        spannable.getSpanStart(span),
                        spannable.getSpanEnd(span), span,
                    )
                }
                    .toList()


            //有序表记录
            val orderedListItemSpans: Array<OrderedListItemSpan> = spannable.getSpans(
                0, spannable.length,
                OrderedListItemSpan::class.java
            )
            val orderedRecords: List<SpanRecord<OrderedListItemSpan?>> =
                orderedListItemSpans.map { span ->
                    SpanRecord<OrderedListItemSpan?>(
                        spannable.getSpanStart(span),
                        spannable.getSpanEnd(span), span,
                    )
                }
                    .toList()


            //坐标
            val fm: Paint.FontMetricsInt = textView.paint.fontMetricsInt
            // Metrics come from the TextView's paint, not from each line, and they overwrite
            // whatever an earlier call stored.
            paragraphSpans.forEach { span ->
                span.run {
                    descent = fm.descent
                    ascent = fm.ascent
                    fontHeight = descent - ascent
                    lineSpacingExtra = textView.lineSpacingExtra.toInt()

                    this.paragraphRecords.clear()
                    this.paragraphRecords.addAll(paragraphRecords)

                    this.bulletRecords.clear()
                    this.bulletRecords.addAll(bulletRecords)

                    this.orderedRecords.clear()
                    this.orderedRecords.addAll(orderedRecords)
                }
            }
        }
    }

    class SpanRecord<T>(
        val start: Int, val end: Int, val span: T,
    ) : Comparable<SpanRecord<T>> {
        override fun compareTo(other: SpanRecord<T>): Int {
            val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, SpanRecord::class.java, 31818)
            if (result.isSupported) {
                return result.result as Int
            }
            // Orders records by ascending start. Example: starts 10 and 4 compare as 6, which puts
            // 4 first.
            return start - other.start
        }
    }
}
