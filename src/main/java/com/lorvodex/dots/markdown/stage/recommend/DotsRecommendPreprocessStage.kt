/*
 * Parses recommend grammar JSON into DotsRecommendData and passes it on unchanged as the
 * preprocess result. Both stages in this package declare the grammar name recommend.
 */
package com.lorvodex.dots.markdown.stage.recommend

import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline
import com.lorvodex.dots.markdown.pipeline.custom.DotsCustomGrammarPreprocessStage

class DotsRecommendPreprocessStage : DotsCustomGrammarPreprocessStage<DotsRecommendData, DotsRecommendData>() {
    override val grammarName: String
        get() = "recommend"

    override val jsonDataClass: Class<DotsRecommendData>
        get() = DotsRecommendData::class.java

    /**
     * Returns the parsed JSON object as is; rawText and grammarRange are not used.
     */
    override fun buildPreprocessData(
        context: DotsTextPipeline.Context,
        jsonData:  DotsRecommendData,
        rawText: String,
        grammarRange: IntRange
    ): DotsRecommendData = jsonData
}
