/*
 * Preprocess stage for the underline grammar that names the grammar and its JSON class and hands
 * the parsed JSON object on as the item.
 */
package com.lorvodex.dots.markdown.stage.underline

import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline
import com.lorvodex.dots.markdown.pipeline.custom.DotsCustomGrammarPreprocessStage

import kotlin.ranges.IntRange

class DotsUnderlinePreprocessStage : DotsCustomGrammarPreprocessStage<DotsUnderlineData, DotsUnderlineData>() {
    override val grammarName: String = "underline"
    override val jsonDataClass: Class<DotsUnderlineData> = DotsUnderlineData::class.java

    /**
     * The parsed data is returned as is; rawText and grammarRange are not used.
     */
    override fun buildPreprocessData(
        context: DotsTextPipeline.Context,
        jsonData: DotsUnderlineData,
        rawText: String,
        grammarRange: IntRange
    ): DotsUnderlineData = jsonData

}
