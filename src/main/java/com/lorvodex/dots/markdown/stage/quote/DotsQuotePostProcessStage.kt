/*
 * Replaces each quote marker in the text. Without a quote link the marker is simply removed. With
 * a link, the quoted words before the marker get a background span, and the marker becomes a
 * single character carrying an icon span and a click span. The raw text, params and source info
 * for each marker come from DotsQuotePreprocessStage. processRange renders that raw text through
 * the pipeline so it matches what already sits in input.
 */
package com.lorvodex.dots.markdown.stage.quote

import android.content.res.Resources
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.TypedValue
import com.lorvodex.android.redutils.url.addParamsToUrl
import com.lorvodex.dots.markdown.DotsClickableSpan
import com.lorvodex.dots.markdown.DotsLinkHandler
import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline
import com.lorvodex.dots.markdown.pipeline.DotsTextPipelineProps
import com.lorvodex.dots.markdown.pipeline.custom.DotsCustomGrammarPostProcessStage
import com.lorvodex.robust.PatchProxy
import kotlin.ranges.IntRange

internal class DotsQuotePostProcessStage :
    DotsCustomGrammarPostProcessStage<DotsQuoteData, DotsQuotePreprocessData>() {

    override val grammarName = "quote"

    override fun processRange(
        context: DotsTextPipeline.Context,
        input: CharSequence,
        data: DotsQuotePreprocessData,
        index: Int,
        range: IntRange
    ): CharSequence {
        // When PatchProxy reports the call as supported, its result is returned in place of the
        // body below.
        val proxyResult = PatchProxy.proxy5Para(
            context,
            input,
            data,
            index,
            range,
            this,
            DotsQuotePostProcessStage::class.java,
            19744
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as CharSequence
        }
        // Without a pipeline in the context nothing can be rendered, so the input is returned
        // untouched, marker included.
        val pipeline = context.get(DotsTextPipelineProps.pipelineProp) ?: return input
        val builder = SpannableStringBuilder(input)
        // Renders the raw quoted text with both quote stages skipped, so the quote grammar is not
        // applied to it again and the string can be searched for in input.
        val result = pipeline.processSkipping(
            context.copy(),
            data.rawText,
            DotsQuotePreprocessStage::class.java,
            DotsQuotePostProcessStage::class.java
        ).toString()

        val link = context.get(DotsTextPipelineProps.baseDeeplinkProp)?.quote?.addParamsToUrl(data.params)
        if (link.isNullOrEmpty()) {
            // The range is inclusive, hence last + 1; for example, range 10..14 deletes five
            // characters.
            return builder.delete(range.first, range.last + 1)
        }

        val extras = buildExtras(data, index, result)
        // 1. 背景span
        val bgSpanStart = input.lastIndexOf(result, range.first - 1)
        if (bgSpanStart != -1) {
            // The height is the typesetting line height taken as dp and converted to pixels with
            // the system display metrics.
            builder.setSpan(
                DotsQuoteTextBackgroundSpan(
                    index,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        context.typesettingConfig.lineHeight,
                        Resources.getSystem().displayMetrics
                    ).toInt()
                ),
                bgSpanStart,
                bgSpanStart + result.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // 2. 角标span
        val replacement = SpannableStringBuilder(" ")

        replacement.setSpan(
            DotsQuoteIconSpan(
                index = index,
                text = result,
                sourceInfo = data.sourceInfo
            ),
            0,
            1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 3. 点击span
        replacement.setSpan(
            DotsClickableSpan(link, DotsLinkHandler.Biz.QUOTE, extras),
            0,
            1,
            Spanned.SPAN_PRIORITY or Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The inclusive marker range becomes one space carrying both spans, so range 10..14
        // shrinks the text by four characters.
        return builder.replace(range.first, range.last + 1, replacement)
    }

    /**
     * Builds the click payload: id, rendered text and source count are always present, while the
     * entity fields are added only when non-empty.
     */
    private fun buildExtras(data: DotsQuotePreprocessData, index: Int, result: String): Map<String, Any> {
        val proxyResult = PatchProxy.proxy3Para(
            data,
            index,
            result,
            this,
            DotsQuotePostProcessStage::class.java,
            19746
        )
        if (proxyResult.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return proxyResult.result as Map<String, Any>
        }
        val extras = mutableMapOf<String, Any>(
            "id" to index,
            "text" to result
        )
        if (data.entityId.isNotEmpty()) {
            extras["entity_id"] = data.entityId
        }
        if (data.entityType.isNotEmpty()) {
            extras["entity_type"] = data.entityType
        }
        extras["source_count"] = data.sourceInfo.sourceCount
        return extras
    }
}
