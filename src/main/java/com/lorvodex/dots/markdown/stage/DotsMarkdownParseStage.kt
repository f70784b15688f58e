/*
 * Turns preprocessed markdown into styled text with the context's Markwon instance. If parsing or
 * rendering throws, it falls back to the raw input. Either result then gets a zero-line-height
 * span at every double line break.
 */
package com.lorvodex.dots.markdown.stage

import android.text.Spannable
import android.text.SpannableStringBuilder
import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline
import com.lorvodex.redview.textspan.ZeroLineHeightSpan
import com.lorvodex.xhs.log.XHSLog

internal class DotsMarkdownParseStage : DotsTextPipeline.Stage<String, CharSequence> {

    override fun run(context: DotsTextPipeline.Context, input: String): CharSequence {
        val markwon = context.markwon
        // runCatching catches any Throwable from parse or render. The failure is logged with only
        // the input length, and the unrendered string is returned.
        val parsed = runCatching {
            val node = markwon.parse(input)
            markwon.render(node)
        }.onFailure { error ->
            XHSLog.errorAppLogWithThrowable(
                TAG,
                "parse markdown failed, fallback to raw text, length=${input.length}",
                error,
            )
        }.getOrElse { input }

        return parsed.applyParagraphZeroLineHeightSpans()
    }

    override fun skip(context: DotsTextPipeline.Context, input: String): CharSequence = input

    // Collapses the height of the blank line in each double line break
    private fun CharSequence.applyParagraphZeroLineHeightSpans(): CharSequence {
        var result: CharSequence = this
        // Matches are found on the original text, which works because adding spans never shifts
        // character positions.
        paragraphBreakRegex.findAll(this).forEach { match ->
            val start = match.range.first + 1
            val end = match.range.last + 1
            // Each match copies the current result and carries earlier spans over. With no match,
            // the receiver is returned as is, which may be a plain String.
            val spannableResult = SpannableStringBuilder(result)
            spannableResult.setSpan(
                ZeroLineHeightSpan(),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            result = spannableResult
        }
        return result
    }

    companion object {
        private const val TAG = "DotsMarkdownParseStage"
        /**
         * Matches do not overlap, so three newlines in a row yield one span and four yield two.
         */
        private val paragraphBreakRegex = Regex("(\\r?\\n){2}")
    }
}
