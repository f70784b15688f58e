/*
 * Turns a route URL into a pattern so that pages differing only in IDs or numbers map to the same
 * key. normalizePath first strips the listed scheme prefixes, maps the short-link hosts to
 * ":short", and drops a leading dotted segment via getSegments. It then keeps the first remaining
 * segment verbatim and passes each later one through normalizeSegment, which tries isIdLike, then
 * isNumber, then isAspxPath. Parse errors are logged and yield null.
 */
package com.lorvodex.android.page.monitor.util

import android.net.Uri
import android.text.TextUtils
import com.lorvodex.robust.PatchProxy
import io.sentry.android.core.SentryLogcatAdapter
import java.io.IOException

/**
 * 匹配路由path工具类
 */
internal object MatchPathUtil {

    /**
     * URLs whose Uri.host equals one of these exactly collapse to ":short" regardless of their
     * path.
     */
    @JvmField
    val shortLinkHosts = listOf("short-a.example", "short-b.example", "brand-a.example", "brand-b.example")

    /**
     * 解析路由规则
     *
     * e.g. "/some_path/123/456.aspx" -> "/some_path/:num/:id.aspx"
     */
    fun normalizePath(url: String?): String? {
        // As in every method of this object, a supported PatchProxy result is returned in place of
        // the normal computation.
        val result = PatchProxy.proxy1Para(url, this, MatchPathUtil::class.java, 52361)
        if (result.isSupported) {
            return result.result as String?
        }
        url ?: return null

        return try {
            val uri =
                Uri.parse(url.stripSchemePrefix())

            // host
            if (shortLinkHosts.contains(uri.host)) {
                // This return leaves normalizePath itself, not just the try block.
                return ":short"
            }

            // path
            val pathSegments = uri.getSegments()
            val pathSize = pathSegments.size
            val list = mutableListOf<String>()
            // With no segments the list stays empty and joinToString still emits the prefix,
            // giving "/".
            if (pathSize > 0) {
                list.add(pathSegments[0])
                for (i in 1 until pathSize) {
                    list.add(pathSegments[i].normalizeSegment())
                }
            }
            // Worked example "/some_path/123/456.aspx": "some_path" is kept, "123" is not id-like
            // but is a number giving ":num", and "456.aspx" falls to the aspx rule giving
            // ":id.aspx", so the result is "/some_path/:num/:id.aspx".
            list.joinToString(prefix = "/", separator = "/")
        } catch (e: Exception) {
            SentryLogcatAdapter.e("MatchPathUtil", "parse", e)
            null
        }
    }

    fun Uri.getSegments(): List<String> {
        val result = PatchProxy.proxy1Para(this, this@MatchPathUtil, MatchPathUtil::class.java, 52376)
        if (result.isSupported) {
            return result.result as List<String>
        }
        // A first segment containing a dot is dropped, so segments ["v1.2", "list"] become
        // ["list"].
        var segments = pathSegments
        val size = segments.size
        if (size > 0) {
            val firstSegment = segments[0]
            if (firstSegment.contains(".")) {
                segments = segments.subList(1, size)
            }
        }
        return segments
    }

    fun String.stripSchemePrefix(): String {
        val result = PatchProxy.proxy1Para(this, this@MatchPathUtil, MatchPathUtil::class.java, 52367)
        if (result.isSupported) {
            return result.result as String
        }
        // replace removes every occurrence of each prefix string, not only one at the start.
        return replace("examplefeed://rn", "")
            .replace("examplefeed://webview", "")
            .replace("exampleshop://rn", "")
            .replace("exampleshop://webview", "")
    }

    fun String.isAspxPath(): Boolean {
        val result = PatchProxy.proxy1Para(this, this@MatchPathUtil, MatchPathUtil::class.java, 52370)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return endsWith(".aspx")
    }

    @Throws(IOException::class)
    fun String.normalizeSegment(): String {
        val result = PatchProxy.proxy1Para(this, this@MatchPathUtil, MatchPathUtil::class.java, 52369)
        if (result.isSupported) {
            return result.result as String
        }
        // Order matters: "1234567890" has 10 digits, so it becomes ":id" before isNumber could
        // turn it into ":num".
        return when {
            isIdLike() -> ":id"
            isNumber() -> ":num"
            this.isAspxPath() -> ":id.aspx"
            else -> this
        }
    }

    @Throws(IOException::class)
    fun String.isIdLike(): Boolean {
        val result = PatchProxy.proxy1Para(this, this@MatchPathUtil, MatchPathUtil::class.java, 52372)
        if (result.isSupported) {
            return result.result as Boolean
        }
        val numberText = StringBuilder().apply {
            this@isIdLike.forEach {
                if (Character.isDigit(it)) {
                    append(it)
                }
            }
        }.toString()
        val digitLen = numberText.length
        // Either 10 or more digits anywhere, or 17 or more characters with at least one digit and
        // no '-' or '_'. Thus "abc123def456ghi789" (18 chars, 9 digits) is id-like, while
        // "12-34-56" (8 chars, 6 digits) is not.
        return digitLen >= 10 || (length >= 17 && digitLen != 0 && !contains("-") && !contains("_"))
    }

    fun String.isNumber(): Boolean {
        val result = PatchProxy.proxy1Para(this, this@MatchPathUtil, MatchPathUtil::class.java, 52374)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // One leading minus sign is allowed, so "-42" counts as a number, while "-" alone and
        // "4-2" do not.
        return if (TextUtils.isDigitsOnly(this)) {
            true
        } else {
            if (this.length > 1)
                this.substring(0, 1) == "-" && this.substring(1)
                    .let { others -> TextUtils.isDigitsOnly(others) }
            else
                false
        }
    }
}
