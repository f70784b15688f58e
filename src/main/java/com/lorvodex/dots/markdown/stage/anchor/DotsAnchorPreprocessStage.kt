/*
 * Preprocess half of the anchor grammar, keyed by the same "anchor" name as the post-process
 * stage. It supplies the class used to parse the JSON and passes the parsed DotsAnchorData through
 * unchanged as the preprocess item.
 */
package com.lorvodex.dots.markdown.stage.anchor

import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline
import com.lorvodex.dots.markdown.pipeline.custom.DotsCustomGrammarPreprocessStage

class DotsAnchorPreprocessStage : DotsCustomGrammarPreprocessStage<DotsAnchorData, DotsAnchorData>() {
    override val grammarName = "anchor"

    override val jsonDataClass: Class<DotsAnchorData>
        get() = DotsAnchorData::class.java

    override fun buildPreprocessData(
        context: DotsTextPipeline.Context,
        jsonData: DotsAnchorData,
        rawText: String,
        grammarRange: IntRange,
    ): DotsAnchorData {
        return jsonData
    }
}
