/*
 * Downloads an HTML page through the runtime apiProxy, requesting it by resource key with the
 * default headers plus a source header. It then hands the response to HtmlResponseHandler, which
 * writes the cache file and notifies the listener. A failure thrown here or carried in the
 * response removes the file, meta and content key, is reported, and is rethrown.
 */
package com.lorvodex.prefetch.download

import com.lorvodex.prefetch.entity.XyPrefetchException
import com.lorvodex.prefetch.entity.XyPrefetchResDownloadInfo
import com.lorvodex.prefetch.external.XyPrefetchRuntime
import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger
import com.lorvodex.prefetch.lru.KVHub
import com.lorvodex.prefetch.swift.SwiftCompat

open class HtmlDownloadTask(
    downloadInfo: XyPrefetchResDownloadInfo,
    val listener: H5ResDownloadListener?
) :
    XyPrefetchDownloadTask(downloadInfo) {

    var spaceType = SwiftCompat.getKvSpace(downloadInfo)

    override fun execute() {
        val resUrl = info.url
        val resKey = SwiftCompat.getResourceKey(info)
        val targetFile = SwiftCompat.getCacheFile(info)
        // These are set before the request, so error callbacks also see the URL and the html type.
        info.localPath = info.url
        info.type = "text/html"
        try {
            // A missing proxy is reported, and the method returns without throwing, so no cleanup
            // runs.
            if (XyPrefetchRuntime.apiProxy == null) {
                XyPrefetchLogger.log(
                    XyPrefetchLogLevel.WARN,
                    "XyPrefetchCacheHub",
                    "prefetch api is not set!!"
                )
                listener?.onDownloadError(
                    info,
                    XyPrefetchException("prefetch api is not set!!")
                )
                return
            }
            info.totalBytes = System.currentTimeMillis()
            val response = XyPrefetchRuntime.apiProxy?.requestHtml(
                "GET", resKey, buildRequestHeaders(),
            )
            // A failure carried in the response is rethrown so that it goes through the same
            // cleanup.
            response?.throwable?.let { throw it }
            HtmlResponseHandler().saveResponse(targetFile, info, response!!, listener)
        } catch (e: Throwable) {
            if (targetFile.exists()) {
                targetFile.delete()
            }
            KVHub.removeCacheMeta(resUrl, spaceType)
            KVHub.removeContentKey(resUrl, spaceType)
            listener?.onDownloadError(info, e)
            throw e
        }
    }

    fun buildRequestHeaders(): Map<String, String> {
        // toMutableMap copies the defaults, so the shared map is left untouched. The source header
        // overrides any default of the same name.
        return XyPrefetchRuntime.defaultHeaders.toMutableMap().apply {
            // 自定义业务模块的 request Http header
            put("x-request-source", info.baseUrl ?: "unknown")
        }
    }
}
