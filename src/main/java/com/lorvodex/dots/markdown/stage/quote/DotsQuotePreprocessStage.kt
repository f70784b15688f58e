/*
 * Turns each quote marker's DotsQuoteData into the DotsQuotePreprocessData that
 * DotsQuotePostProcessStage consumes. The marker's start offset serves as the index, and the
 * quoted text is the textLength characters of raw text just before that offset. Each step returns
 * a PatchProxy result instead when the proxy reports the call as supported.
 */
package com.lorvodex.dots.markdown.stage.quote

import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline
import com.lorvodex.dots.markdown.pipeline.custom.DotsCustomGrammarPreprocessStage
import com.lorvodex.robust.PatchProxy
import kotlin.ranges.IntRange

internal class DotsQuotePreprocessStage :
    DotsCustomGrammarPreprocessStage<DotsQuoteData, DotsQuotePreprocessData>() {

    override val grammarName: String = "quote"

    /**
     * Supplies DotsQuoteData as the data class this grammar works with.
     */
    override val jsonDataClass: Class<DotsQuoteData> get() {
        val proxyResult = PatchProxy.proxy0Para(this, DotsQuotePreprocessStage::class.java, 19795)
        if (proxyResult.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return proxyResult.result as Class<DotsQuoteData>
        }
        return DotsQuoteData::class.java
    }

    override fun buildPreprocessData(
        context: DotsTextPipeline.Context,
        data: DotsQuoteData,
        rawText: String,
        range: IntRange
    ): DotsQuotePreprocessData {
        val proxyResult = PatchProxy.proxy4Para(
            context,
            data,
            rawText,
            range,
            this,
            DotsQuotePreprocessStage::class.java,
            19797
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as DotsQuotePreprocessData
        }
        // Only range.first is used, so the marker's end offset has no effect on the result.
        return buildPreprocessData(data, rawText, range.first)
    }

    private fun buildPreprocessData(data: DotsQuoteData, rawText: String, index: Int): DotsQuotePreprocessData {
        val proxyResult = PatchProxy.proxy3Para(
            data,
            rawText,
            index,
            this,
            DotsQuotePreprocessStage::class.java,
            19800
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as DotsQuotePreprocessData
        }
        // The start is clamped at zero: with index 20, a textLength of 8 gives characters 12..19,
        // while a textLength of 30 gives 0..19.
        return DotsQuotePreprocessData(
            rawText.substring((index - data.textLength).coerceAtLeast(0), index),
            data.params,
            DotsQuoteSourceInfo(
                sourceCount = data.sourceCount,
                avatarUrls = data.avatarUrls,
                isAuthority = data.isAuthority,
                authoritySiteName = data.authoritySiteName
            ),
            data.entityId,
            data.entityType
        )
    }
}
