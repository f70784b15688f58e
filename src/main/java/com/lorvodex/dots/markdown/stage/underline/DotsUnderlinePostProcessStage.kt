/*
 * Post-process stage for the underline grammar that swaps the matched grammar text for the display
 * text carried by its preprocessed data item.
 */
package com.lorvodex.dots.markdown.stage.underline

import android.text.SpannableStringBuilder

import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline
import com.lorvodex.dots.markdown.pipeline.custom.DotsCustomGrammarPostProcessStage

import kotlin.ranges.IntRange

class DotsUnderlinePostProcessStage : DotsCustomGrammarPostProcessStage<DotsUnderlineData, DotsUnderlineData>() {
    override val grammarName: String = "underline"

    override fun processRange(
        context: DotsTextPipeline.Context,
        sequence: CharSequence,
        preprocessItem: DotsUnderlineData,
        index: Int,
        grammarRange: IntRange
    ): CharSequence {
        // grammarRange is inclusive, hence last + 1 as the exclusive end; spans outside the range
        // are kept in the new builder.
        return SpannableStringBuilder(sequence).replace(grammarRange.first, grammarRange.last + 1, preprocessItem.text)
    }

}
