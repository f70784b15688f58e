/*
 * Registers a Markwon visitor for Heading nodes that takes over heading rendering: it starts the
 * heading on a fresh line, writes its children, and covers exactly the written text with a
 * HeadingSpan and a SpacingSpan before forcing a line break. SpacingSpan is a LineHeightSpan that
 * changes only the heading's last line. When spacing is zero or positive it grows the bottom of
 * that line; when spacing is negative it shrinks the line's top. The gap around a heading
 * therefore comes from line height, not from extra newline characters.
 */
package com.qualenex.diandian.viewholder.textspan

import android.graphics.Paint
import android.text.style.LineHeightSpan

import com.lorvodex.robust.PatchProxy

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.core.spans.HeadingSpan

import org.commonmark.node.Heading

/**
 * 标题间距插件
 * 功能：在标题本身的字符范围内，插入一个自定义间距。
 */
class HeadingSpacingPlugin(private val spacing: Int = 0) : AbstractMarkwonPlugin() {
    override fun configureVisitor(builder: MarkwonVisitor.Builder) {
        if (PatchProxy.proxyVoid1Para(builder, this, HeadingSpacingPlugin::class.java, 31724)) {
            return
        }
        builder.on(Heading::class.java, object : MarkwonVisitor.NodeVisitor<Heading> {
            override fun visit(visitor: MarkwonVisitor, heading: Heading) {
                if (PatchProxy.proxyVoid2Para(visitor, heading, this, this.javaClass, 31762)) {
                    return
                }
                val theme: MarkwonTheme = visitor.configuration().theme()
                visitor.ensureNewLine()

                // 记录标题内容开始的位置
                val start: Int = visitor.length()
                // 把标题内容写入 Spannable
                visitor.visitChildren(heading)
                // 记录标题内容结束的位置（仅文本范围）
                val end: Int = visitor.length()
                // An empty heading, where start equals end, gets no spans but still gets the
                // trailing newline below. 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text appended
                // at either edge later is not styled.
                if (start < end) {
                    // 只对文本范围应用标题样式
                    visitor.builder().setSpan(HeadingSpan(theme, heading.level), start, end, 33)

                    // 应用自定义间距
                    // 注意：SpacingSpan 会改变行高，自然就形成了段间距
                    visitor.builder().setSpan(SpacingSpan(spacing), start, end, 33)
                }
                // 结束标题渲染
                visitor.forceNewLine()
            }
        })
    }

    /**
     * 间距 Span，在标题换行处增加行高
     * 负值时通过调整 top/ascent 产生“向上收缩”的效果
     */
    class SpacingSpan(private val spacing: Int) : LineHeightSpan {

        override fun chooseHeight(
            text: CharSequence, start: Int, end: Int,
            spanstartv: Int, v: Int, fm: Paint.FontMetricsInt,
        ) {
            if (PatchProxy.proxyVoid(arrayOf(text, start, end, spanstartv, v, fm), this, SpacingSpan::class.java, 31386)) {
                return
            }
            // 只对包含换行符的段生效
            val hasLineBreak: Boolean = text.subSequence(start, end).contains('\n')
            // Only a line whose range holds a newline is changed. Because a newline is forced
            // right after the heading, that line is its last one, and the earlier lines of a
            // wrapped heading keep normal spacing.
            if (hasLineBreak) {
                // 正值：整体变大（较慢推进）
                if (spacing >= 0) {
                    // Example: spacing 12 turns descent 8 into 20, adding 12 px below the line.
                    fm.bottom += spacing
                    fm.descent += spacing
                    // 负值：整体变小（更快推进），通过调整 ascent/top 实现
                } else {
                    // Example: spacing -10 moves ascent from -30 to -20, trimming 10 px off the
                    // top of the line.
                    fm.top -= spacing
                    fm.ascent -= spacing
                }
            }
        }
    }
}
