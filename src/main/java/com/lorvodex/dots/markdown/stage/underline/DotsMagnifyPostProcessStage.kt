/*
 * Copies spanned text into a builder and runs two passes over the DotsMagnifyForegroundColorSpan
 * instances found in it. The first pass removes each span that overlaps an
 * AdvancePartialBackgroundSpan, and it inserts a tinted magnify icon as a SubscriptImageSpan just
 * after the span's end unless an image span already sits there. The second pass pads non-heading
 * spans with six-per-em spaces where a letter or digit touches them. Text that is not Spanned
 * passes through unchanged.
 */
package com.lorvodex.dots.markdown.stage.underline

import android.content.res.Resources
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.TypedValue

import androidx.core.text.getSpans

import com.lorvodex.dots.markdown.DotsMagnifyForegroundColorSpan
import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline
import com.lorvodex.rebeka.dots.R
import com.lorvodex.redview.textspan.AdvancePartialBackgroundSpan
import com.lorvodex.redview.textspan.MarkdownHeadingSizeSpan
import com.lorvodex.redview.textspan.SubscriptImageSpan
import com.lorvodex.xhstheme.utils.SkinResourcesUtils

class DotsMagnifyPostProcessStage : DotsTextPipeline.Stage<CharSequence, CharSequence> {

    override fun run(context: DotsTextPipeline.Context, sequence: CharSequence): CharSequence {
        // Text that is not Spanned carries no spans, so there is nothing to decorate.
        if (sequence !is Spanned) {
            return sequence
        }
        val spanStr = SpannableStringBuilder(sequence)
        // This array is read once and reused by both passes, so spans removed in the first pass
        // are still listed in the second.
        val color = spanStr.getSpans<DotsMagnifyForegroundColorSpan>(0, spanStr.length)
        color.forEach { span: DotsMagnifyForegroundColorSpan ->
            val spanStart = spanStr.getSpanStart(span)
            val spanEnd = spanStr.getSpanEnd(span)

            // An end of -1 means the span is no longer attached to the builder.
            if (spanEnd == -1 || spanEnd > spanStr.length) {
                return@forEach
            }

            // Only the one character after the span is checked for an existing icon; at the very
            // end of the text nothing can follow, so the array is empty and an icon is added.
            val unlimitedMask = if (spanEnd == spanStr.length) arrayOf<SubscriptImageSpan>() else spanStr.getSpans<SubscriptImageSpan>(spanEnd, spanEnd + 1)

            // 与背景高亮 span 重叠时移除该颜色 span
            val advanceSpans = spanStr.getSpans<AdvancePartialBackgroundSpan>(spanStart, spanEnd)
            // Removing the span does not stop the icon insertion below, because start and end were
            // read before the removal.
            if (advanceSpans.isNotEmpty()) {
                spanStr.removeSpan(span)
            }

            if (unlimitedMask.isEmpty()) {
                val disHeading = spanStr.getSpans<MarkdownHeadingSizeSpan>(spanStart, spanEnd).isNotEmpty()
                // A heading gets a 10dp icon with a 2dp top margin; other text gets an 8dp icon
                // with a 4dp margin.
                val titleSize = if (disHeading) 10f else 8f
                val drawableSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, titleSize, Resources.getSystem().displayMetrics).toInt()
                val mask = if (disHeading) 2f else 4f
                val fixIconMask = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mask, Resources.getSystem().displayMetrics).toInt()
                val unlimitedDrawable = SkinResourcesUtils.getSuffixTintedVectorDrawable(R.drawable.dots_ic_markdown_magnify, R.color.dots_magnify_color, R.color.dots_magnify_color_night)
                unlimitedDrawable.setBounds(0, 0, drawableSize, drawableSize)

                // The object replacement character holds the image span's place, and inserting it
                // shifts every later span by one.
                spanStr.insert(spanEnd, "\uFFFC")
                val drawableSpan = SubscriptImageSpan(
                    drawable = unlimitedDrawable!!,
                    topMargin = fixIconMask,
                    baselineOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, context.typesettingConfig.lineHeight, Resources.getSystem().displayMetrics)
                )
                spanStr.setSpan(drawableSpan, spanEnd, spanEnd + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // Positions are read again because the first pass inserted characters that moved them.
        color.forEach { span: DotsMagnifyForegroundColorSpan ->
            val spanStart = spanStr.getSpanStart(span)
            val spanEnd = spanStr.getSpanEnd(span)

            // Spans removed in the first pass report -1 here and are skipped.
            if (spanEnd == -1 || spanEnd > spanStr.length) {
                return@forEach
            }

            val noHeader = spanStr.getSpans<MarkdownHeadingSizeSpan>(spanStart, spanEnd).isEmpty()
            if (noHeader) {
                // spanEnd + 1 steps over the icon character that usually follows the span, so the
                // space goes after the icon and before the following word.
                val after = spanEnd + 1
                if (after < spanStr.length && spanStr[after].isLetterOrDigit()) {
                    spanStr.insert(spanEnd + 1, "\u2006")
                }
                // The end is padded first, so this insertion before the span cannot shift the
                // offset used above.
                if (spanStart - 1 >= 0 && spanStr[spanStart - 1].isLetterOrDigit()) {
                    spanStr.insert(spanStart, "\u2006")
                }

            }
        }
        return spanStr
    }

    /**
     * When the stage is skipped, the text is returned untouched.
     */
    override fun skip(context: DotsTextPipeline.Context, sequence: CharSequence) = sequence
}
