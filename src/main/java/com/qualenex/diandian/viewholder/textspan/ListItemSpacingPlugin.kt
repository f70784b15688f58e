/*
 * Renders Markdown list items with a visitor that writes a marker and attaches a leading-margin
 * span whose indent grows with nesting depth. Bullet items get a one-space placeholder carrying
 * CircleBulletSpan, which draws a filled circle in the margin. Ordered items get real "N. " text
 * carrying OrderedListSpan, which only sets the margin. Depth comes from counting ListBlock
 * ancestors, and the item number from the list's start number plus the preceding ListItem
 * siblings. Both spans are inner classes, so they read the plugin's baseSpacing and indentWidth,
 * which are fixed in pixels when the plugin is built.
 */
package com.qualenex.diandian.viewholder.textspan

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

import com.qualenex.diandian.R
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.utils.XYUtilsCenter

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonVisitor

import org.commonmark.node.BulletList
import org.commonmark.node.ListBlock
import org.commonmark.node.ListItem
import org.commonmark.node.Node
import org.commonmark.node.OrderedList

/**
 * 列表项间距插件
 */
class ListItemSpacingPlugin : AbstractMarkwonPlugin() {

    /**
     * Read from the application context when the plugin is constructed, so that context must
     * already be available; both sizes are in pixels.
     */
    val baseSpacing =
        XYUtilsCenter.getContext().resources.getDimensionPixelSize(R.dimen.dp_8) // 普通间距8dp
    /**
     * Example: if baseSpacing resolves to 24 px, each nesting level indents by 24 * 2 + 30 = 78
     * px.
     */
    val indentWidth =
        baseSpacing * 2 + 30 // 每个层级增加的缩进

    override fun configureVisitor(builder: MarkwonVisitor.Builder) {
        if (PatchProxy.proxyVoid1Para(builder, this, ListItemSpacingPlugin::class.java, 31577)) {
            return
        }
        builder.on(ListItem::class.java, object : MarkwonVisitor.NodeVisitor<ListItem> {
            override fun visit(visitor: MarkwonVisitor, listItem: ListItem) {
                if (PatchProxy.proxyVoid2Para(visitor, listItem, this, this.javaClass, 32175)) {
                    return
                }
                // Starting on a fresh line puts begin at a paragraph start, so the leading-margin
                // span set below applies to this item's paragraph.
                visitor.ensureNewLine()
                val begin: Int = visitor.length()
                val depth: Int = getListDepthOf(listItem)

                // 根据父列表类型添加占位符和缩进Span
                val node: Node = listItem.parent
                if (node is BulletList) {
                    // The space only gives the span a character to sit on; the circle is drawn by
                    // the span, not by this text.
                    visitor.builder().append(" ")
                    visitor.builder().setSpan(CircleBulletSpan(level = depth), begin, begin + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                } else if (node is OrderedList) {
                    val orderedList: OrderedList = listItem.parent as OrderedList
                    // Example: in a list starting at 3, the third item gets 3 + 2 = 5 and writes
                    // "5. ".
                    val itemNumber: Int = orderedList.startNumber + countPrecedingItems(listItem)
                    val number: String = "$itemNumber. "
                    visitor.builder().append(number)
                    visitor.builder().setSpan(
                        OrderedListSpan( depth),
                        begin, begin + number.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                // 添加给定的段落的子节点
                visitor.visitChildren(listItem)//必加
                // Items for which listItem.next returns null skip both forceNewLine() calls.
                if (listItem.next != null) {
                    //换行
                    visitor.forceNewLine()
                    // The second forced newline leaves an empty line, so consecutive items are
                    // separated by a blank line.
                    visitor.forceNewLine()
                }


            }
        })
    }

    /**
     * 计算某node在几层List中
     */
    private fun getListDepthOf(node: Node?): Int {
        val result: PatchProxyResult = PatchProxy.proxy1Para(node, this, ListItemSpacingPlugin::class.java, 31579)
        if (result.isSupported) {
            return result.result as Int
        }
        var current: Node? = node
        var depth: Int = 0
        // Walks up every ancestor and counts ListBlock nodes, so bullet and ordered lists both
        // count.
        while (current != null) {
            current = current.parent
            if (current is ListBlock) {
                depth++
            }
        }
        // The item's own list is counted too. Subtracting one makes a top-level item depth 0 and
        // an item in a list nested once depth 1; a node with no list ancestor returns -1.
        depth--
        return depth
    }

    /**
     * 自定义圆圈占位符+缩进Span
     */
    inner class CircleBulletSpan(
        private val radius: Int = 10,
        private val color: Int = Color.BLACK,
        private val level: Int = 0
    ) : LeadingMarginSpan {

        /**
         * Fill paint for the circle, kept apart from the text paint passed into drawLeadingMargin.
         */
        private val paint = Paint().apply {
            this.color = color
            style = Paint.Style.FILL
        }

        override fun getLeadingMargin(first: Boolean): Int {
            val margin: Int
            val PatchProxyResult: PatchProxyResult = PatchProxy.proxy1Para(
                first,
                this,
                CircleBulletSpan::class.java,
                32084
            )
            if (PatchProxyResult.isSupported) {
                margin = PatchProxyResult.result as Int
            } else {
                val newHeight: Int
                // Example with indentWidth 78: level 0 gives 78 on the first line and 98 on
                // wrapped lines, and level 1 gives 156 and 176. The extra 20 pushes continuation
                // lines to the right of where the first line starts.
                if (first) {
                    newHeight = indentWidth + (level) * indentWidth
                } else {
                    newHeight = indentWidth + (level) * indentWidth + 20
                }
                margin = newHeight
            }
            return margin
        }

        override fun drawLeadingMargin(
            canvas: Canvas, paint: Paint, x: Int, dir: Int,
            top: Int, baseline: Int, bottom: Int,
            text: CharSequence, start: Int, end: Int,
            first: Boolean, layout: Layout
        ) {
            if (PatchProxy.proxyVoid(
                    arrayOf(
                        canvas,
                        paint,
                        x,
                        dir,
                        top,
                        baseline,
                        bottom,
                        text,
                        start,
                        end,
                        first,
                        layout
                    ), this, CircleBulletSpan::class.java, 32088
                )
            ) {
                return
            }
            // Only the first line of an item gets a circle; wrapped lines just keep the margin.
            if (first) {
                // 计算圆圈位置
                val cx = x + radius + baseSpacing + (level) * indentWidth
                val paintFontMetricsInt = paint.fontMetricsInt
                val ascent = paintFontMetricsInt.ascent
                val descent = paintFontMetricsInt.descent
                // ascent is negative, so this is the midpoint between the glyph top and bottom.
                // Example: baseline 100, ascent -30 and descent 8 give cy 89.
                val cy = baseline + (ascent + descent) / 2f

                canvas.drawCircle(cx.toFloat(), cy, radius.toFloat(), this.paint)
            }
        }
    }

    /**
     * 有序列表缩进Span
     */
    inner class OrderedListSpan(
        private val level: Int
    ) : LeadingMarginSpan {

        override fun getLeadingMargin(first: Boolean): Int {
            val result: PatchProxyResult = PatchProxy.proxy1Para(
                first,
                this,
                OrderedListSpan::class.java,
                31889
            )
            if (result.isSupported) {
                return result.result as Int
            }
            // 计算左边距：每个层级增加indentWidth，加上数字占位和间距
            val margin: Int
            // Example with indentWidth 78 and baseSpacing 24: level 1 gives 78 + 10 = 88 for the
            // number line and 78 + 48 + 10 = 136 for wrapped lines. Level 0 starts the number at
            // 10.
            if (first) {
                margin = (level) * indentWidth
            } else {
                margin = (level) * indentWidth + 2 * baseSpacing
            }
            return margin + 10
        }

        /**
         * Draws nothing of its own, because the number is ordinary text written by the visitor;
         * this span contributes only its margin.
         */
        override fun drawLeadingMargin(
            canvas: Canvas, paint: Paint, x: Int, dir: Int,
            top: Int, baseline: Int, bottom: Int,
            text: CharSequence, start: Int, end: Int,
            first: Boolean, layout: Layout
        ) {
            if (PatchProxy.proxyVoid(
                    arrayOf(
                        canvas,
                        paint,
                        x,
                        dir,
                        top,
                        baseline,
                        bottom,
                        text,
                        start,
                        end,
                        first,
                        layout
                    ), this, OrderedListSpan::class.java, 31890
                )
            ) {
                return
            }
        }
    }

    /**
     * 计算列表项是其父列表中的第几个子项
     * @param listItem 列表项节点
     * @return 在父列表中的索引，从 0 开始
     */
    private fun countPrecedingItems(listItem: ListItem): Int {
        val result: PatchProxyResult = PatchProxy.proxy1Para(listItem, this, ListItemSpacingPlugin::class.java, 31581)
        if (result.isSupported) {
            return result.result as Int
        }
        var count = 0
        // 遍历父节点的子节点，统计当前列表项之前的 ListItem 数量
        var sibling = listItem.parent.firstChild
        // Counts only ListItem siblings before this one and stops on reaching listItem, so the
        // first item gets 0 and other node kinds do not shift the numbering.
        while (sibling !== null && sibling != listItem) {
            if (sibling is ListItem) {
                sibling = sibling.next
                (count++)
            } else {
                sibling = sibling.next
            }
        }
        return count
    }
}
