/*
 * Finishes anchor markup after preprocessing. It removes the grammar's raw text and attaches a
 * DotsAnchorSpan holding the parsed anchorId to the character just before it, so the anchor's
 * position survives as a span.
 */
package com.lorvodex.dots.markdown.stage.anchor

import android.text.SpannableStringBuilder
import android.text.Spanned

import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline
import com.lorvodex.dots.markdown.pipeline.custom.DotsCustomGrammarPostProcessStage

class DotsAnchorPostProcessStage : DotsCustomGrammarPostProcessStage<DotsAnchorData, DotsAnchorData>() {

    override val grammarName = "anchor"

    override fun processRange(
        context: DotsTextPipeline.Context,
        text: CharSequence,
        preprocessItem: DotsAnchorData,
        callerType: Int,
        grammarRange: IntRange,
    ): CharSequence {
        val sb = SpannableStringBuilder(text)
        // The range is inclusive, hence last + 1. For example, "ab{X}c" with range 2..4 becomes
        // "abc", and the span then covers "b" at 1..2.
        val current = sb.delete(grammarRange.first, grammarRange.last + 1)
        // A grammar starting at index 0 has no preceding character, so no span is set and the
        // anchor is lost.
        if (grammarRange.first - 1 >= 0) { // 用前一个字符承接span
            current.setSpan(DotsAnchorSpan(preprocessItem.anchorId), grammarRange.first - 1, grammarRange.first, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return current
    }
}
