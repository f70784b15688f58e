/*
 * Swaps each `::dqa:<grammarName>:<json>::` marker for a numbered `{dqa_name:index}` placeholder.
 * The JSON is parsed with Gson into jsonDataClass, the subclass builds data from it, and the pair
 * joins a list kept in the context for the post-process stage. Markers whose JSON fails to parse
 * are dropped from the output.
 */
package com.lorvodex.dots.markdown.pipeline.custom

import com.google.gson.Gson
import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline.Context
import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline.Stage
import com.lorvodex.dots.markdown.pipeline.DotsTextPipelineProps.Prop
import com.lorvodex.dots.util.dotsLogger

abstract class DotsCustomGrammarPreprocessStage<JsonData: Any, PreprocessData: Any>: Stage<String, String> {
    companion object {
        private val gson = Gson()
    }

    abstract val grammarName: String
    abstract val jsonDataClass: Class<JsonData>

    private val grammarRegexLazy = lazy {
        // Non-greedy, so a marker ends at the first following `::`. It is lazy because
        // grammarName, an abstract property, is not yet set while this base class is constructed.
        Regex("::dqa:${grammarName}:(.*?)::")
    }

    private val grammarRegex by grammarRegexLazy

    abstract fun buildPreprocessData(
        context: Context,
        jsonData: JsonData,
        input: String,
        range: IntRange,
    ): PreprocessData

    private val preprocessDataLazy = lazy {
        Prop<List<Pair<JsonData, PreprocessData>>>("custom_grammar_preprocess_data_${grammarName}")
    }

    private val preprocessDataProp: Prop<List<Pair<JsonData, PreprocessData>>> by preprocessDataLazy

    override fun run(context: Context, input: String): String {
        data class Temp(
            val parseResult: JsonData?,
            val preprocessData: PreprocessData?,
            val range: IntRange,
        )
        var index = 0
        val preprocessDataList = mutableListOf<Pair<JsonData, PreprocessData>>()
        // The list is put into the context before it is filled, so entries added below land in the
        // same list object.
        context.put(preprocessDataProp, preprocessDataList)
        val result = StringBuilder()
        grammarRegex.findAll(input)
            .map { matchResult ->
                val jsonString = matchResult.groupValues.getOrNull(1)
                val parsed = try {
                    gson.fromJson(jsonString, jsonDataClass)
                } catch (e: Throwable) {
                    dotsLogger.e("DotsCustomGrammarPreprocessStage", "json parse error: ${e.message}")
                    null
                }
                val preprocessData = parsed?.let { buildPreprocessData(context, it, input, matchResult.range) }
                if (parsed != null && preprocessData != null) {
                    //此处认为runtime线程安全，不调用put
                    preprocessDataList.add(parsed to preprocessData)
                }
                Temp(parsed, preprocessData, matchResult.range)
            }.fold(0) { startIndex, (jsonData, preprocessData, range) ->
                result.append(input, startIndex, range.first)
                // A failed parse leaves preprocessData null, so the marker is dropped without a
                // placeholder. Index advances only together with the list, so `{dqa_x:0}` maps to
                // the first stored pair.
                if (preprocessData != null) {
                    result.append("{dqa_${grammarName}:${index}}")
                    index++
                }
                // The next copy starts after the match; e.g. for "a::dqa:x:{}::b" the match spans
                // 1..12, giving "a{dqa_x:0}b" after the tail is appended.
                range.last + 1
            }.let {
                result.append(input, it, input.length)
            }
        return result.toString()
    }

    override fun skip(context: Context, input: String): String {
        return input
    }
}
