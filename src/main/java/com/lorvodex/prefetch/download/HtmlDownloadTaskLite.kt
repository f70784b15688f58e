/*
 * Downloads one HTML page through the runtime's API proxy, keeps its bytes in the in-memory
 * resource cache under its URL as text/html, and then queues a web download task for each resource
 * URL the HTML parser finds in the page. execute does all of this in one pass and logs failures
 * instead of throwing them. compareTo orders tasks by the hash of their URL.
 */
package com.lorvodex.prefetch.download

import com.lorvodex.prefetch.entity.XyPrefetchException
import com.lorvodex.prefetch.external.XyPrefetchRuntime
import com.lorvodex.prefetch.jsoup.XyHtmlParser
import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger
import java.io.ByteArrayInputStream

class HtmlDownloadTaskLite : XyPrefetchDownloadBaseTask(), Comparable<XyPrefetchDownloadBaseTask> {

    /**
     * Must be assigned before execute reads it, because it is both the request target and the
     * memory-cache key.
     */
    lateinit var url: String

    override fun execute() {
        try {
            if (XyPrefetchRuntime.apiProxy == null) {
                XyPrefetchLogger.log(XyPrefetchLogLevel.WARN, "XyPrefetchCacheHub", "prefetch api is not set!!")
                return
            }

            val response = XyPrefetchRuntime.apiProxy?.requestHtml("GET", url, buildHeaders())
            val throwable = response?.throwable
            // A throwable carried in the response is rethrown so that the single catch below logs
            // it like any other failure.
            if (throwable != null) {
                throw throwable
            }

            // 参数校验
            if (response == null) {
                return
            }
            if (!response.isSuccess || response.resCode != 200) {
                XyPrefetchLogger.log(XyPrefetchLogLevel.ERROR, "HtmlDownloadTaskLite", "request $url failed, redCode: ${response.resCode}")
                return
            }

            val header = hashMapOf<String, String?>().apply {
                response.resHeader?.let { putAll(it) }
            }
            val bodyStream = response.bodyStream ?: throw(XyPrefetchException("body stream is null!"))
            // use closes the stream after the whole body has been read into memory.
            val htmlBytes = bodyStream.use { it.readBytes() }

            // 写入内存缓存
            XyPrefetchRuntime.swiftLiteHub?.resCache?.put(url, Pair("text/html", htmlBytes.copyOf()))
            XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "HtmlDownloadTaskLite", "memCache html stream ready")

            // The cache was given a copy, so parsing htmlBytes here cannot disturb the cached
            // array.
            val relativeUrls = mutableListOf<String>()
            relativeUrls.addAll(XyHtmlParser.extractResourceUrls(ByteArrayInputStream(htmlBytes)))
            for (relativeUrl in relativeUrls) {
                // Each extracted URL becomes its own H5ResDownloadTaskLite on the WEB queue, and
                // no cache lookup is made first.
                DownloadQueueFactory.getDownloadQueue(DownloadType.WEB)
                    .offerTask(H5ResDownloadTaskLite(relativeUrl))
            }
        } catch (e: Throwable) {
            XyPrefetchLogger.log(XyPrefetchLogLevel.ERROR, "HtmlDownloadTaskLite", "request $url failed, ${e.message}", e)
        }
    }

    fun buildHeaders(): Map<String, String> {
        val headers = mutableMapOf<String, String>()
        headers.putAll(XyPrefetchRuntime.defaultHeaders)
        // This is written after putAll, so it overrides any x-request-source in the default
        // headers.
        headers["x-request-source"] = "coldStartPrefetch"
        return headers
    }

    override fun compareTo(other: XyPrefetchDownloadBaseTask): Int {
        // Both sides use String.hashCode for HTML tasks: a task for "a" (hash 97) sorts before one
        // for "b" (hash 98), and two tasks with the same URL compare as 0.
        val otherHash = if (other is HtmlDownloadTaskLite) other.url.hashCode() else other.hashCode()
        return url.hashCode().compareTo(otherHash)
    }
}
