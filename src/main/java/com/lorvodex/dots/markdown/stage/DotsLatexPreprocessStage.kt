package com.lorvodex.dots.markdown.stage

import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline
import com.lorvodex.robust.PatchProxy

import kotlin.text.Regex

/**
 * 将公式统一转换成独占行的 $$ 公式块
 *
 * 支持的格式：
 * 1. blockMode 为 true（默认）：独占行的 $$ 公式 $$ 块，以及 \(公式\)
 * 2. blockMode 为 false：$$公式$$
 *
 */
class DotsLatexPreprocessStage(private val blockMode: Boolean = true) : DotsTextPipeline.Stage<String, String> {


    override fun run(context: DotsTextPipeline.Context, input: String): String {
        val patchProxyResult = PatchProxy.proxy2Para(context, input, this, DotsLatexPreprocessStage::class.java, 19227)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String
        }

        val regex = if (blockMode) mathRegex else doubleDollarRegex
        return regex.replace(input) { matchResult ->
            val matchProxyResult = PatchProxy.proxy1Para(matchResult, this, DotsLatexPreprocessStage::class.java, 19213)
            if (matchProxyResult.isSupported) {
                return@replace matchProxyResult.result as CharSequence
            }
            // In doubleDollarRegex group 1 captures the $$ delimiter itself, so the formula is
            // group 2.
            val formula = if (blockMode) {
                matchResult.groupValues.getOrNull(1)?.ifEmpty { null }
                    ?: matchResult.groupValues.getOrNull(2) ?: ""
            } else {
                matchResult.groupValues.getOrNull(2) ?: ""
            }

            if (formula.isEmpty()) {
                return@replace matchResult.value // 保持原始内容
            }

            // Only spaces, tabs and newlines are trimmed; a carriage return stays.
            val trimmedContent = formula.trim { it == ' ' || it == '\t' || it == '\n' }

            // 确定最终结果
            val prefix = if (matchResult.range.first > 0
                    && input.getOrNull(matchResult.range.first - 1) != '\n') "\n" else ""
            // A newline is added on either side only where the match doesn't already meet a line
            // break or the edge of the text, e.g. "a $$x$$ b" becomes "a \n$$\nx\n$$\n b".
            val suffix = if (matchResult.range.last + 1 < input.length
                    && input.getOrNull(matchResult.range.last + 1) != '\n') "\n" else ""

            "$prefix\$\$\n$trimmedContent\n\$\$$suffix"
        }
    }

    override fun skip(context: DotsTextPipeline.Context, input: String): String {
        val patchProxyResult = PatchProxy.proxy2Para(context, input, this, DotsLatexPreprocessStage::class.java, 19229)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String
        }
        return input
    }

    /**
     * (?m) anchors ^ and $ at each line; an opening $$ may be followed only by tabs, a closing one
     * by spaces or tabs. The lazy +? pairs $$ delimiters in order.
     */
    companion object {
        // 匹配独占行的 $$ 块级公式，或 \( \) 公式
        private val mathRegex = Regex(
            pattern = """(?m)^[ \t]*\${'$'}{2}[\t]*\n([\s\S]*?)\n[ \t]*\${'$'}{2}[ \t]*$|\\\((?!\s*\\\))([^\n]*?\S)\s*\\\)""",
        )

        // 匹配 $$ 包裹的公式
        private val doubleDollarRegex = Regex(
            pattern = """(\${'$'}{2})([\s\S]+?)\1""",
        )
    }
}
