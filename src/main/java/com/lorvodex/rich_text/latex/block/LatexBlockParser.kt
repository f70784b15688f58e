package com.lorvodex.rich_text.latex.block

import com.lorvodex.robust.PatchProxy
import io.noties.markwon.ext.latex.JLatexMathBlock
import org.commonmark.internal.util.Parsing
import org.commonmark.node.Block
import org.commonmark.parser.block.AbstractBlockParser
import org.commonmark.parser.block.AbstractBlockParserFactory
import org.commonmark.parser.block.BlockContinue
import org.commonmark.parser.block.BlockStart
import org.commonmark.parser.block.MatchedBlockParser
import org.commonmark.parser.block.ParserState

/**
 * Handles a block opened by two or more '$' characters and closed by a run of the same length. The
 * collected lines become the latex of the JLatexMathBlock.
 */
class LatexBlockParser(private val fenceLength: Int) : AbstractBlockParser() {
    private val mathBlock = JLatexMathBlock()
    private val content: StringBuilder = StringBuilder()

    class Factory : AbstractBlockParserFactory() {
        override fun tryStart(state: ParserState, matchedBlockParser: MatchedBlockParser): BlockStart? {
            val result = PatchProxy.proxy2Para(state, matchedBlockParser, this, Factory::class.java, 27477)
            if (result.isSupported) {
                return result.result as BlockStart?
            }

            // too deeply indented to open a fence
            val indent = state.indent
            if (indent >= Parsing.CODE_BLOCK_INDENT) {
                return BlockStart.none()
            }

            val index = state.nextNonSpaceIndex
            val line = state.line
            val len = line.length
            val fenceLength = countRun('$', line, index, len)
            // A single '$' never opens a fence, but '$$' or '$$$' can.
            if (fenceLength < 2) {
                return BlockStart.none()
            }

            // after the fence there are only spaces to the end of the line
            return if (Parsing.skip(' ', line, index + fenceLength, len) == len) {
                // The opening length is kept so that only an equal run closes the block. For
                // example, '$$' inside a '$$$' block stays content.
                BlockStart.of(LatexBlockParser(fenceLength))
                    .atIndex(len + 1)
            } else {
                BlockStart.none()
            }
        }
    }

    override fun tryContinue(state: ParserState): BlockContinue? {
        val result = PatchProxy.proxy1Para(state, this, LatexBlockParser::class.java, 27527)
        if (result.isSupported) {
            return result.result as BlockContinue?
        }

        val index = state.nextNonSpaceIndex
        val line = state.line
        val len = line.length
        // A closing fence is only checked when state.indent is below Parsing.CODE_BLOCK_INDENT.
        if (state.indent < Parsing.CODE_BLOCK_INDENT) {
            val fenceLength = countRun('$', line, index, len)
            // The run must be exactly the opening length, with only spaces after it.
            if (fenceLength == this.fenceLength && Parsing.skip(' ', line, index + this.fenceLength, len) == len) {
                return BlockContinue.finished()
            }
        }
        return BlockContinue.atIndex(state.index) // not closing fence - stay unchanged
    }

    override fun addLine(line: CharSequence?) {
        if (PatchProxy.proxyVoid1Para(line, this, LatexBlockParser::class.java, 27528)) {
            return
        }
        // Every line gets a trailing '\n', so the lines "a" and "b" become "a\nb\n".
        content.append(line).append('\n')
    }

    override fun getBlock(): Block? {
        val result = PatchProxy.proxy0Para(this, LatexBlockParser::class.java, 27526)
        if (result.isSupported) {
            return result.result as Block?
        }
        return mathBlock
    }

    override fun closeBlock() {
        if (PatchProxy.proxyVoid0Para(this, LatexBlockParser::class.java, 27529)) {
            return
        }
        // The latex is set only here, so mathBlock carries no content from this parser before the
        // block closes.
        mathBlock.latex(content.toString())
    }

    companion object {
        /**
         * Counts consecutive copies of value from offset up to length. For "$$x" from 0 it returns
         * 2, and it returns 0 when offset equals length.
         */
        private fun countRun(value: Char, s: CharSequence, offset: Int, length: Int): Int {
            val result = PatchProxy.proxy4Para(value, s, offset, length, this, Companion::class.java, 27452)
            if (result.isSupported) {
                return result.result as Int
            }
            var i = offset
            while (i < length) {
                if (value != s[i]) {
                    return i - offset
                }
                i++
            }
            return length - offset
        }
    }
}
