/*
 * Rewrites `<u>…</u>` underline tags in markdown text, as one stage of a text pipeline. When the
 * stage is built to convert, processUnderline reads a base deeplink from the pipeline context.
 * convertUnderlineHtmlToMarkdown then turns each tag pair outside code spans into a markdown link.
 * That link's URL comes from buildLinkUrl, and its title comes from renderMarkdown. When not
 * converting, the tags are stripped to their inner text unless the context asks for a full parse.
 * The companion holds the compiled regexes and a character limit, read once from config, shared by
 * every instance.
 */
package com.lorvodex.dots.markdown.stage

import android.net.Uri
import com.google.gson.JsonObject
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.dots.markdown.DotsLinkHandler
import com.lorvodex.dots.markdown.pipeline.DotsTextPipeline
import com.lorvodex.dots.markdown.pipeline.DotsTextPipelineProps
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.entities.search.SearchActionWordFrom
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import io.noties.markwon.Markwon

/**
 * convertUnderline, fixed at construction, is the only per-instance state and decides which branch
 * run takes.
 */
class DotsUnderlineParseStage(private val convertUnderline: Boolean) :
    DotsTextPipeline.Stage<String, String> {

    companion object {

        /**
         * The limit is read from RebekaDotsConfigCenter on first access only and then kept for the
         * life of the process by lazy.
         */
        private val maxSpaceNumInUnderline: Lazy<Int> = lazy(object : () -> Int {
            override fun invoke(): Int {
                val proxyResult = PatchProxy.proxy0Para(this, javaClass, 19453)
                if (proxyResult.isSupported) {
                    return proxyResult.result as Int
                }
                return RebekaDotsConfigCenter.getMarkdownUnderlineWaitCount()
            }
        })

        /**
         * processUnderline uses this as the most characters that may follow a leftover `<u>` for
         * the text to be cut there.
         */
        private val maxSpaceNum: Int
            get() {
                val proxyResult = PatchProxy.proxy0Para(this, Companion::class.java, 19466)
                if (proxyResult.isSupported) {
                    return proxyResult.result as Int
                }
                return maxSpaceNumInUnderline.value
            }

        /**
         * Matches a single-backtick span with at least one non-backtick character, so an empty
         * pair of backticks is not treated as code.
         */
        private val inlineCodeRegex = Regex("`([^`]+)`")
        /**
         * DOT_MATCHES_ALL lets a fenced block span lines, and the lazy .*? ends each block at the
         * first closing fence.
         */
        private val codeBlockRegex = Regex("```(.*?)```", RegexOption.DOT_MATCHES_ALL)
        /**
         * Without DOT_MATCHES_ALL, a `<u>` whose `</u>` is on a later line is not matched; being
         * lazy, "<u>a</u> x <u>b</u>" gives two matches, not one.
         */
        private val underlineTagRegex = Regex("<u>(.*?)</u>")
    }

    /**
     * A skipped stage passes the text through unchanged.
     */
    override fun skip(context: DotsTextPipeline.Context, input: String): String {
        val proxyResult = PatchProxy.proxy2Para(context, input, this, DotsUnderlineParseStage::class.java, 19529)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        return input
    }

    override fun run(
        context: DotsTextPipeline.Context,
        input: String
    ): String {
        val proxyResult = PatchProxy.proxy2Para(context, input, this, DotsUnderlineParseStage::class.java, 19528)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        return if (convertUnderline) {
            processUnderline(context, input)
        } else {
            // A missing fullParse property counts as false, so tags are stripped by default.
            val fullParse = context.get(DotsTextPipelineProps.fullParseProp) ?: false
            if (fullParse) input else excludeUnderline(context, input)
        }
    }

    @TryCatchReviewed
    fun excludeUnderline(context: DotsTextPipeline.Context, input: String): String {
        val proxyResult = PatchProxy.proxy2Para(context, input, this, DotsUnderlineParseStage::class.java, 19531)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        // Each tag pair is replaced by its inner text, e.g. "a <u>b</u> c" becomes "a b c"; if
        // group 1 cannot be read, the whole match is kept.
        return input.replace(
            underlineTagRegex,
            object : (MatchResult) -> CharSequence {
                override fun invoke(matchResult: MatchResult): CharSequence {
                    val matchProxyResult = PatchProxy.proxy1Para(matchResult, this, javaClass, 19511)
                    if (matchProxyResult.isSupported) {
                        return matchProxyResult.result as CharSequence
                    }

                    return try {
                        matchResult.groupValues[1]
                    } catch (e: IndexOutOfBoundsException) {
                        dotsLogger.e(
                            "DotsUnderlineParseStage",
                            "index 1 out of array size: ${matchResult.groupValues.size}"
                        )
                        matchResult.value
                    }
                }
            }
        )
    }

    @TryCatchReviewed
    fun processUnderline(
        context: DotsTextPipeline.Context,
        input: String
    ): String {
        val proxyResult = PatchProxy.proxy2Para(context, input, this, DotsUnderlineParseStage::class.java, 19532)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        // Both values come from the pipeline context; a null or empty underline deeplink leaves
        // the text untouched, tags included.
        val fullParse: Boolean = context.get(DotsTextPipelineProps.fullParseProp) ?: false
        val baseDeeplink = context.get(DotsTextPipelineProps.baseDeeplinkProp)?.underline
        var text = input
        if (!baseDeeplink.isNullOrEmpty()) {
            text = convertUnderlineHtmlToMarkdown(context, text, baseDeeplink)
            if (!fullParse) {
                // Any `<u>` still present after conversion had no `</u>` on the same line, or sat
                // inside code.
                val indexOfUnderlineStart = text.indexOf(
                    "<u>", ignoreCase = false
                )
                // Cut the text at a remaining <u> tag when few characters follow it
                if (indexOfUnderlineStart >= 0) {
                    val count = try {
                        // count is the number of characters after the tag, e.g. "see <u>ab" has
                        // the tag at 4 and count 2; with a limit of 5 the text becomes "see ".
                        text.substring(indexOfUnderlineStart + "<u>".length).length
                    } catch (e: StringIndexOutOfBoundsException) {
                        dotsLogger.e(
                            "DotsUnderlineParseStage",
                            "lastIndexOf error",
                            e
                        )
                        0
                    } catch (e: Exception) {
                        dotsLogger.e("DotsUnderlineParseStage", "unknown exception", e)
                        0
                    }
                    // When more characters follow than the limit allows, the leftover tag stays in
                    // the text as literal characters.
                    if (count <= maxSpaceNum) {
                        text = text.substring(0, indexOfUnderlineStart)
                    }
                }
            }
        }

        return text
    }

    @TryCatchReviewed
    fun convertUnderlineHtmlToMarkdown(
        context: DotsTextPipeline.Context,
        input: String,
        baseDeeplink: String
    ): String {
        val proxyResult = PatchProxy.proxy3Para(
            context,
            input,
            baseDeeplink,
            this,
            DotsUnderlineParseStage::class.java,
            19535
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        // Code ranges are inclusive start/end offsets into input, collected before replacing so
        // they line up with the match offsets seen in the callback below.
        val codeRanges = mutableListOf<Pair<Int, Int>>()

        inlineCodeRegex.findAll(input).forEach { match ->
            codeRanges.add(Pair(match.range.first, match.range.last))
        }

        codeBlockRegex.findAll(input).forEach { match ->
            codeRanges.add(Pair(match.range.first, match.range.last))
        }
        return underlineTagRegex.replace(input, object : (MatchResult) -> CharSequence {
            override fun invoke(matchResult: MatchResult): CharSequence {
                val matchProxyResult = PatchProxy.proxy1Para(matchResult, this, javaClass, 19475)
                if (matchProxyResult.isSupported) {
                    return matchProxyResult.result as CharSequence
                }

                // 检查是否在代码块内
                for (range in codeRanges) {
                    // A tag pair lying wholly inside a code span is returned verbatim, so
                    // underline syntax in code is not turned into a link.
                    if (matchResult.range.first >= range.first && matchResult.range.last <= range.second) return matchResult.value
                }

                // If group 1 is unreadable, an empty string is used, which yields a link with
                // empty text.
                val originalText = try {
                    matchResult.groupValues[1]
                } catch (e: IndexOutOfBoundsException) {
                    dotsLogger.e(
                        "DotsUnderlineParseStage",
                        "index 1 out of array size: ${matchResult.groupValues.size}"
                    )
                    ""
                }
                // The title is the text of the rendered result, so markdown syntax in the inner
                // text is not passed on into the URL parameters.
                val title = renderMarkdown(context.markwon, originalText)
                val uri = buildLinkUrl(
                    baseDeeplink,
                    mapOf(
                        "originalText" to originalText,
                        "title" to title,
                        "keyword" to title
                    )
                )
                // The link text keeps the original markdown of the underlined span; only the URL
                // carries the rendered title.
                return "[$originalText]($uri)"
            }
        })
    }

    fun renderMarkdown(markwon: Markwon?, markdownText: String): String {
        val proxyResult = PatchProxy.proxy2Para(markwon, markdownText, this, DotsUnderlineParseStage::class.java, 19537)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        // Without a Markwon instance, the title equals the original text.
        markwon ?: return markdownText
        val markdownNode = markwon.parse(markdownText)
        return markwon.render(markdownNode).toString()
    }

    fun buildLinkUrl(baseUrl: String, linkParams: Map<String, String>): String {
        val proxyResult = PatchProxy.proxy2Para(baseUrl, linkParams, this, DotsUnderlineParseStage::class.java, 19539)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        // An empty base yields an empty URL; processUnderline only reaches here with a non-empty
        // deeplink.
        if (baseUrl.isEmpty()) return ""
        // A host containing "rn" anywhere gets every given parameter. Any other host gets only
        // keyword, a dqa_context JSON object holding that keyword, and the mode value.
        val dotsHost = Uri.parse(baseUrl).host ?: ""
        val uriBuilder = Uri.parse(baseUrl).buildUpon()
        if (dotsHost.contains("rn")) {
            linkParams.forEach { (key, value) ->
                uriBuilder.appendQueryParameter(key, value)
            }
        } else {
            val keyword = linkParams["keyword"]
            uriBuilder.appendQueryParameter("keyword", keyword)
            val dqaContext = JsonObject().apply {
                addProperty("keyword", keyword)
            }.toString()
            uriBuilder.appendQueryParameter("dqa_context", dqaContext)
            uriBuilder.appendQueryParameter(
                "mode",
                SearchActionWordFrom.DOTS_AGENT_PAGE_TEXT_SEARCH_ICON_CLICK.strValue
            )
        }
        // The biz-type parameter is added on both branches; appendQueryParameter percent-encodes
        // each value.
        uriBuilder.appendQueryParameter(
            "dqa_link_biz_type",
            DotsLinkHandler.Biz.UNDERLINE.value
        )

        return uriBuilder.build().toString()
    }
}
