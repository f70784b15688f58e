/*
 * Collects resource URLs worth prefetching from an HTML stream. extractResourceUrls parses the
 * document with jsoup and selects img and script src attributes, stylesheet links, image or fetch
 * preload links, srcset candidates, picture ids and inline background-image styles. Each raw value
 * goes through normalizeUrl, which keeps absolute http values, turns protocol-relative ones into
 * https and drops the rest. Inline styles first pass through extractCssUrl to pull the value out
 * of url(...). All passes share one ordered set that removes duplicates, and each method first
 * defers to PatchProxy, returning its result when supported.
 */
package com.lorvodex.prefetch.jsoup

import org.jsoup.helper.DataUtil
import org.jsoup.nodes.Element
import org.jsoup.parser.Parser
import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger
import com.lorvodex.robust.PatchProxy
import java.io.InputStream

object XyHtmlParser {

    fun extractCssUrl(srcLink: String): String? {
        // When PatchProxy reports the call as supported, its result is returned as is and nothing
        // below runs; the other methods in this object follow the same pattern.
        val result = PatchProxy.proxy1Para(srcLink, this, XyHtmlParser::class.java, 69954)
        if (result.isSupported) {
            return result.result as String?
        }
        try {
            val quoteIdx = srcLink.indexOf("url('")
            val endQuoteIdx = srcLink.indexOf("')")
            val parenIdx = srcLink.indexOf("url(")
            val endParenIdx = srcLink.indexOf(")", parenIdx)
            // The quoted form is checked first. "url('x.png')" gives quoteIdx 0 and substring(5,
            // 10) = "x.png", and "url(x.png)" gives substring(4, 9) = "x.png". Text with no url(
            // yields an empty string, which callers filter out.
            return when {
                quoteIdx != -1 -> srcLink.substring(quoteIdx + 5, endQuoteIdx)
                // Skips the 4 chars of "url(" and ends at the first ")" after it.
                parenIdx != -1 -> srcLink.substring(parenIdx + 4, endParenIdx)
                else -> ""
            }
        } catch (t: Throwable) {
            // ignore
        }
        // Reached only when a substring call throws, for example when the closing quote or
        // parenthesis is missing and the end index is -1.
        return null
    }

    fun normalizeUrl(srcStr: String): String? {
        val result = PatchProxy.proxy1Para(srcStr, this, XyHtmlParser::class.java, 69953)
        if (result.isSupported) {
            return result.result as String?
        }
        return when {
            srcStr.startsWith("http") -> srcStr
            srcStr.startsWith("//") -> "https:$srcStr"
            else -> null
        }
    }

    fun extractResourceUrls(inputStream: InputStream): List<String> {
        val result = PatchProxy.proxy1Para(inputStream, this, XyHtmlParser::class.java, 69951)
        if (result.isSupported) {
            return result.result as List<String>
        }
        // The set keeps insertion order, so the returned list has no duplicates and follows
        // discovery order: src elements first, then links, srcset, picture and style matches.
        val resourceUrls = mutableSetOf<String>()
        // The charset is left null for jsoup to detect and the base URI is empty. Attribute values
        // therefore come back as written and relative URLs are not resolved, which is why
        // normalizeUrl discards them.
        val doc: Element = DataUtil.load(inputStream, null, "", Parser.htmlParser())
        val selectedForSrc = doc.select("[src]")
        val cssLink = doc.select("link[href]")
        val sourceSet = doc.select("[srcset]")
        val picture = doc.select("picture[id]")
        val styleAttr = doc.select("[style~=background-image:.*]")

        selectedForSrc.forEach {
            // Only img and script tags are handled here; other elements with a src attribute match
            // the selector but add nothing.
            when (it.tagName()) {
                "img" -> { //#region img元素
                    it.attr("src").apply {
                        if (isNullOrEmpty().not()) {
                            normalizeUrl(this)?.let {
                                if (resourceUrls.add(it)) {
                                    XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "XyHtmlParser", "img: $it")
                                }
                            }
                        }
                    }
                }

                "script" -> { //#region script元素
                    it.attr("src").apply {
                        if (isNullOrEmpty().not()) {
                            normalizeUrl(this)?.let { url ->
                                if (resourceUrls.add(url)) {
                                    XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "XyHtmlParser", "${it.nodeName()}: $url")
                                }
                            }
                        }
                    }
                }
            }
        }

        cssLink.forEach { //#region link元素
            // This is a substring test, so rel values such as "alternate stylesheet" also count.
            if (it.attr("rel").contains("stylesheet")) {
                it.attr("href").apply {
                    if (isNullOrEmpty().not()) {
                        normalizeUrl(this)?.let { url ->
                            if (resourceUrls.add(url)) {
                                XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "XyHtmlParser", "${it.nodeName()}: $url")
                            }
                        }
                    }
                }
            } else {
                // Otherwise rel must equal "preload" exactly, and the as attribute must contain
                // image or fetch.
                if (it.attr("rel") == "preload") {
                    val asType = it.attr("as")
                    if (Regex("image|fetch").containsMatchIn(asType)) {
                        it.attr("href").apply {
                            if (isNullOrEmpty().not()) {
                                normalizeUrl(this)?.let { url ->
                                    if (resourceUrls.add(url)) {
                                        XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "XyHtmlParser", "${it.nodeName()}: $url")
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        sourceSet.forEach { //#region sourceSet元素
            it.attr("srcset").split(",").forEach { candidate ->
                candidate.trim().split(Regex("\\s+"))[0].apply {
                    if (isNullOrEmpty().not()) {
                        normalizeUrl(this)?.let {
                            XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "XyHtmlParser", "sourceSet: $it")
                            resourceUrls.add(it)
                        }
                    }
                }
            }
        }

        picture.forEach { //#region picture元素
            // The id attribute itself is treated as a URL and kept only if it normalizes to one.
            it.attr("id").apply {
                if (isNullOrEmpty().not()) {
                    normalizeUrl(this)?.let {
                        if (resourceUrls.add(it)) {
                            XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "XyHtmlParser", "picture: $it")
                        }
                    }
                }
            }
        }

        // The selector matches style values by regex, and extractCssUrl returns only the first
        // url(...) found in each.
        styleAttr.forEach {  //#region 某些元素的style属性中的background-image
            val cssUrl = extractCssUrl(it.attr("style"))
            if (!cssUrl.isNullOrEmpty()) {
                normalizeUrl(cssUrl)?.let {
                    if (resourceUrls.add(it)) {
                        XyPrefetchLogger.log(
                            XyPrefetchLogLevel.DEBUG,
                            "XyHtmlParser",
                            "backgroundImage in style attr: $it"
                        )
                    }
                }
            }
        }
        return resourceUrls.toList()
    }
}
