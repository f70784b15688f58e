/*
 * Applies one line height to the whole text. The configured height in dp is converted to pixels
 * and wrapped in a DotsPrecisionLineHeightSpan that covers everything from 0 to the end. When the
 * stage is skipped, the input passes through untouched.
 */
package com.lorvodex.dots.markdown.stage.lineheight

import android.content.res.Resources
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.TypedValue

import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline
import com.lorvodex.dots.markdown.span.DotsPrecisionLineHeightSpan

class DotsLineHeightFixStage : DotsTextPipeline.Stage<CharSequence, CharSequence> {
    override fun run(context: DotsTextPipeline.Context, input: CharSequence): CharSequence {
        val sb = SpannableStringBuilder(input)
        // Converts with the system display metrics and truncates. For example, 21 dp at density
        // 2.75 gives 57.75, which becomes 57.
        val lineHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            context.typesettingConfig.lineHeight,
            Resources.getSystem().displayMetrics
        ).toInt()
        // Setting all priority bits gives this span the highest priority, so it is ordered ahead
        // of lower-priority spans.
        sb.setSpan(
            DotsPrecisionLineHeightSpan(lineHeight),
            0,
            sb.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE or Spanned.SPAN_PRIORITY
        )
        return sb
    }
    override fun skip(context: DotsTextPipeline.Context, input: CharSequence): CharSequence = input
}
