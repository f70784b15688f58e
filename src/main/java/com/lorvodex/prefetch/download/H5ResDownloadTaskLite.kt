/*
 * Fetches one resource by URL and keeps its content type and bytes in the in-memory resCache of
 * the runtime lite hub, with no file, metadata or listener. execute calls fetchHtml, which buffers
 * the body before the connection closes, then stores the pair keyed by the URL. Every failure,
 * including a missing body or a non-200 code, is logged and swallowed, never rethrown.
 */
package com.lorvodex.prefetch.download

import com.lorvodex.prefetch.cachemanager.XyResCacheUtil
import com.lorvodex.prefetch.entity.XyPrefetchException
import com.lorvodex.prefetch.entity.XyPrefetchHtmlResponse
import com.lorvodex.prefetch.external.XyPrefetchRuntime
import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

open class H5ResDownloadTaskLite(val resUrl: String) : XyPrefetchDownloadBaseTask(),
    Comparable<XyPrefetchDownloadBaseTask> {

    override fun execute() {
        try {
            val response = fetchHtml(resUrl, null)
            if (response.isSuccess && response.resCode == 200) {
                // A null body on a 200 falls through to the elvis throw after this block and ends
                // up in the catch below.
                response.bodyStream?.let {
                    val byteArray = it.readBytes()
                    val headerMap = HashMap<String, String>().apply {
                        response.resHeader?.let { putAll(it) }
                    }

                    val resType = XyResCacheUtil.getContentType(headerMap)

                    // If the lite hub or its resCache is null, the put is skipped silently and the
                    // debug line below is still logged.
                    XyPrefetchRuntime.swiftLiteHub?.resCache?.put(
                        resUrl,
                        Pair(resType, byteArray)
                    )
                    XyPrefetchLogger.log(
                        XyPrefetchLogLevel.DEBUG,
                        "HtmlDownloadTaskLite",
                        "memCache $resUrl stream ready"
                    )
                } ?: throw XyPrefetchException("body stream is null!")
            } else {
                // A non-200 code is only logged, and nothing is cached.
                XyPrefetchLogger.log(
                    XyPrefetchLogLevel.ERROR,
                    "HtmlDownloadTaskLite",
                    "request $resUrl failed, redCode: ${response.resCode}"
                )

            }
        } catch (throwable: Throwable) {
            XyPrefetchLogger.log(
                XyPrefetchLogLevel.ERROR,
                "HtmlDownloadTaskLite",
                "request $resUrl failed, ${throwable.message}",
                throwable
            )
        }
    }

    /**
     * 扁平化多值响应头
     */
    fun flattenHeaders(headerFields: Map<String, List<String>>): HashMap<String, String> {
        val resultMap = HashMap<String, String>()
        if (headerFields.isEmpty()) return resultMap
        for ((key, value) in headerFields) {
            if (value.isNotEmpty()) {
                // The first value wins for each header name, and empty value lists are dropped.
                resultMap[key] = value[0]
            }
        }
        return resultMap
    }

    /**
     * 系统接口获取 Html
     */
    fun fetchHtml(url: String, header: Map<String, String>?): XyPrefetchHtmlResponse {
        var iStream: InputStream? = null
        var urlConnection: HttpURLConnection? = null
        try {
            val resURL = URL(url)
            // The setup matches H5ResDownloadTask: GET, no HTTP cache, 3000 ms timeouts and
            // redirects followed.
            urlConnection = (resURL.openConnection() as HttpURLConnection)
                .apply {
                    requestMethod = "GET"
                    useCaches = false
                    connectTimeout = 3000
                    readTimeout = 3000
                    instanceFollowRedirects = true
                    header?.let {
                        for (entry in it.entries) {
                            setRequestProperty(entry.key, entry.value)
                        }
                    }
                    connect()
                }

            val responseCode = urlConnection.responseCode
            val responseHeaders = flattenHeaders(urlConnection.headerFields)

            var resStream: InputStream? = null
            // The whole body is read into a byte array before finally disconnects, which keeps the
            // returned stream usable; non-200 responses carry a null stream.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                iStream = urlConnection.inputStream
                resStream = iStream?.readBytes()?.let { ByteArrayInputStream(it) }
            }
            return XyPrefetchHtmlResponse(true, url, responseCode, resStream, responseHeaders)
        } finally {
            iStream?.let {
                try {
                    it.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            urlConnection?.disconnect()
        }
    }

    override fun compareTo(other: XyPrefetchDownloadBaseTask): Int {
        // Tasks are ordered by URL hash, and a task of another type contributes its own object
        // hash. Equal hashes compare as 0 even for different URLs, e.g. "Aa" and "BB" both hash to
        // 2112.
        val otherKey = (other as? H5ResDownloadTaskLite)?.resUrl?.hashCode() ?: other.hashCode()
        return resUrl.hashCode().compareTo(otherKey)
    }
}
