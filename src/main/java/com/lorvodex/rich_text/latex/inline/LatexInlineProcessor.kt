package com.lorvodex.rich_text.latex.inline

import io.noties.markwon.ext.latex.JLatexMathNode
import io.noties.markwon.inlineparser.InlineProcessor
import org.commonmark.node.Node
import java.util.regex.Pattern

/**
 * Inline LaTeX between the delimiter pair: "\(...\)" or "$...$" / "$$...$$"; gives a JLatexMathNode.
 */
class LatexInlineProcessor(private val delimiter: Delimiter) : InlineProcessor() {

    enum class Delimiter(val special: Char, val pattern: Pattern) {
        ESCAPED_PARENTHESES('\\', Pattern.compile("\\\\\\(([\\s\\S]+?)\\\\\\)")),
        DOLLAR('$', Pattern.compile("(\\\${1,2})([\\s\\S]+?)\\1"))
    }

    override fun specialCharacter(): Char = delimiter.special

    override fun parse(): Node? {
        val matched = match(delimiter.pattern) ?: return null
        val open = if (delimiter == Delimiter.DOLLAR) matched.takeWhile { it == '$' }.length else 2
        return JLatexMathNode().apply { latex(matched.substring(open, matched.length - open)) }
    }
}
