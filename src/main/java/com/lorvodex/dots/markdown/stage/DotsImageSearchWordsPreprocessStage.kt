package com.lorvodex.dots.markdown.stage

import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline
import com.lorvodex.robust.PatchProxy

import kotlin.text.Regex
import kotlin.text.RegexOption

/**
 * 文本预处理阶段：
 * 在渲染前移除 <image_search_words>...</image_search_words> 内容，
 * 如存在闭合丢失的开标签，则删除该开始标签及其之后的文本。
 */
class DotsImageSearchWordsPreprocessStage : DotsTextPipeline.Stage<String, String> {
    override fun run(context: DotsTextPipeline.Context, input: String): String {
        val patchProxyResult = PatchProxy.proxy2Para(context, input, this, DotsImageSearchWordsPreprocessStage::class.java, 19201)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String
        }
        // The lazy .*? removes each closed block on its own, keeping the text between blocks; a
        // block may span lines.
        val cleaned = fullTagRegex.replace(input, "")
        val openMatch = openTagRegex.find(cleaned)
        // Any tag still here is unclosed, so it and everything after it are dropped, e.g.
        // "ab<image_search_words>xy" gives "ab".
        if (openMatch != null) {
            return cleaned.substring(0, openMatch.range.first)
        }
        return cleaned
    }

    override fun skip(context: DotsTextPipeline.Context, input: String): String {
        val patchProxyResult = PatchProxy.proxy2Para(context, input, this, DotsImageSearchWordsPreprocessStage::class.java, 19202)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String
        }
        return input
    }

    companion object {
        /**
         * \b rejects tag names that continue with a letter, digit or underscore.
         */
        private val fullTagRegex = Regex(
            pattern = "<image_search_words\\b[^>]*>.*?</image_search_words>",
            options = setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)
        )

        private val openTagRegex = Regex(
            pattern = "<image_search_words\\b[^>]*>.*$",
            options = setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)
        )
    }
}
