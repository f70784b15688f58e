/*
 * Turns placeholders written by the matching preprocess stage into output. For each pair stored in
 * the context under the grammar-named prop, it finds the `{dqa_name:index}` text. Inside a table
 * or code block span, that span's content gets the `::dqa:` marker back; elsewhere, processRange
 * rewrites the range. With no stored list, the text passes through unchanged.
 */
package com.lorvodex.dots.markdown.pipeline.custom

import android.text.SpannableStringBuilder
import com.google.gson.Gson
import com.lorvodex.dots.element.output.markdown.code.DotsCodeBlockSpan
import com.lorvodex.dots.element.output.markdown.table.DotsTableBlockSpan
import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline.Context
import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline.Stage
import com.lorvodex.dots.markdown.pipeline.DotsTextPipelineProps.Prop

abstract class DotsCustomGrammarPostProcessStage<JsonData: Any, PreprocessData: Any>: Stage<CharSequence, CharSequence> {
    companion object {
        private val gson = Gson()
    }

    abstract val grammarName: String

    /**
     * Returns the text with the placeholder range handled. A result that is not a
     * SpannableStringBuilder is wrapped in one, and later placeholders are searched in it, so its
     * length may change.
     */
    abstract fun processRange(
        context: Context,
        builder: CharSequence,
        preprocessData: PreprocessData,
        index: Int,
        range: IntRange
    ): CharSequence

    /**
     * Lazy because grammarName is an abstract property that is set only after this base class is
     * constructed. The key string matches the one the preprocess stage uses.
     */
    private val preprocessDataLazy = lazy {
        Prop<List<Pair<JsonData, PreprocessData>>>("custom_grammar_preprocess_data_${grammarName}")
    }

    private val preprocessDataProp: Prop<List<Pair<JsonData, PreprocessData>>> by preprocessDataLazy

    override fun run(context: Context, input: CharSequence): CharSequence {
        var result = SpannableStringBuilder(input)

        context.get(preprocessDataProp)?.forEachIndexed { index, data ->
            val (jsonData, preprocessData) = data
            val content = "{dqa_${grammarName}:${index}}"
            val offset = result.indexOf(content)
            if (offset != -1) {
                // any() stops at the first cell holding the placeholder, so only that cell is
                // rewritten. The marker gets the JSON as re-serialized by Gson, not the original
                // text.
                val tableBlockSpans = result.getSpans(offset, offset + content.length, DotsTableBlockSpan::class.java)
                val isInTable = tableBlockSpans.mapNotNull { it.tableInfo }.any { tableInfo ->
                    tableInfo.rows.any { row ->
                        row.cells.any { cell ->
                            cell.content.indexOf(content).takeIf { it != -1 }?.also { contentOffset ->
                                cell.content =  cell.content.replace(content, "::dqa:${grammarName}:${gson.toJson(jsonData)}::")
                            } != null
                        }
                    }
                }
                if (!isInTable) {
                    val codeBlockSpans = result.getSpans(offset, offset + content.length, DotsCodeBlockSpan::class.java)
                    val isInCode =  codeBlockSpans.any { span ->
                        span.content.indexOf(content).takeIf { it != -1 }?.also { contentOffset ->
                            span.content =  span.content.replace(content, "::dqa:${grammarName}:${gson.toJson(jsonData)}::")
                        } != null
                    }
                    // Only placeholders outside tables and code blocks reach processRange; the
                    // others stay in the spannable text itself.
                    if (!isInCode) {
                        result = processRange(context, result, preprocessData, index, offset until (offset + content.length)).let {
                            it as? SpannableStringBuilder ?: SpannableStringBuilder(it)
                        }
                    }
                }
            }
        }

        return result
    }

    override fun skip(context: Context, input: CharSequence): CharSequence {
        return input
    }
}
