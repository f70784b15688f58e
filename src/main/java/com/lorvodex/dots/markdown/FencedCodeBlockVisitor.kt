package com.lorvodex.dots.markdown

import com.lorvodex.dots.element.output.markdown.code.DotsCodeBlockSpan
import com.lorvodex.robust.PatchProxy

import io.noties.markwon.MarkwonVisitor

import org.commonmark.node.FencedCodeBlock

/**
 * Writes the text as a non-breaking-space line, a newline, the literal text, then visitor.ensureNewLine() and a
 * closing non-breaking space. A null literal is written as empty text.
 */
object FencedCodeBlockVisitor : MarkwonVisitor.NodeVisitor<FencedCodeBlock> {
    override fun visit(visitor: MarkwonVisitor, blockNode: FencedCodeBlock) {
        if (PatchProxy.proxyVoid2Para(visitor, blockNode, this, FencedCodeBlockVisitor::class.java, 18052)) {
            return
        }
        visitor.blockStart(blockNode)
        // The span start is taken after visitor.blockStart, so the span covers both non-breaking spaces as
        // well as the text between them.
        val length = visitor.length()
        visitor.builder().append(Typography.nbsp).append('\n').append(blockNode.literal ?: "")
        visitor.ensureNewLine()
        visitor.builder().append(Typography.nbsp)
        var code = blockNode.literal
        if (code == null) {
            code = ""
        }
        // Drop the trailing newline of the code literal
        if (code.isNotEmpty()) {
            if (code[code.length - 1] == '\n') {
                code = code.substring(0, code.length - 1)
            }
        }
        // A null info becomes an empty string, so DotsCodeBlockSpan always gets non-null strings.
        var info = blockNode.info
        if (info == null) {
            info = ""
        }
        visitor.setSpans(length, DotsCodeBlockSpan(info, code))
        visitor.blockEnd(blockNode)
    }
}
