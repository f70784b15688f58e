/*
 * Checks whether a cached HTML page is still current and refreshes it when it is not. execute
 * looks the page up in its KV space. With no cached path it queues a full HtmlDownloadTask. With
 * missing metadata or a missing file it deletes the entry and re-queues the page. Otherwise it
 * reads the stored ETag from the HtmlCacheProto and sends a conditional GET: a 200 reply replaces
 * the cache through HtmlResponseHandler, and a 304 raises the page's weight. downloadInfo and
 * kvSpace must be set before execute runs, and the optional listener gets -1 for a missing meta or
 * file, 2 for a changed or expired page and 1 for an unchanged one.
 */
package com.lorvodex.prefetch.download

import com.google.protobuf.InvalidProtocolBufferException
import com.lorvodex.prefetch.entity.XyPrefetchResDownloadInfo
import com.lorvodex.prefetch.external.HtmlValidateListener
import com.lorvodex.prefetch.external.XyPrefetchRuntime
import com.lorvodex.prefetch.jsoup.HttpHeaderFlag
import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger
import com.lorvodex.prefetch.lru.KVHub
import com.lorvodex.prefetch.lru.KVSpaceEnum
import com.lorvodex.prefetch.lru.WeightHelper
import com.lorvodex.prefetch.proto.HtmlCacheMeta.HtmlCacheProto
import com.lorvodex.prefetch.swift.SwiftCompat
import java.io.File

/**
 * 校验Html响应cache文件是否合法
 * 合法：将weight升高 且文件发生变化重新下载
 *
 * 不合法：重新下载
 */
internal class HtmlValidateTask protected constructor(info: XyPrefetchResDownloadInfo) : XyPrefetchDownloadTask(info) {

    /**
     * 需要校验的资源url - 相对链接或绝对链接
     */
    internal lateinit var downloadInfo: XyPrefetchResDownloadInfo

    /**
     * 校验后资源是否命中缓存
     */
    var listener: HtmlValidateListener? = null

    /**
     * html资源所属的kv空间
     */
    internal lateinit var kvSpace:KVSpaceEnum

    /**
     * 与另一个任务比较，存在相同的任务，相同的html自我替换
     */
    override fun canReplace(task: XyPrefetchDownloadBaseTask): Boolean {
        // Matching ignores URL case, while equals and hashCode go by info, so two tasks can be
        // replaceable yet unequal.
        return task is HtmlValidateTask && this.info.url.equals(task.info.url, ignoreCase = true)
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is HtmlValidateTask) {
            return false
        }
        return info == other.info
    }

    override fun hashCode(): Int {
        // Derived from info alone, which keeps it consistent with equals.
        return 31 + info.hashCode()
    }

    override fun execute() {
        val resourceUrl = downloadInfo.url
        val hub = KVHub.getCacheHub(kvSpace)
        // Without a cache hub for the space, nothing is validated or downloaded.
        if (hub == null) {
            return
        }
        // A cached path is what separates a revalidation from a first download.
        if (KVHub.getCachedPath(resourceUrl, kvSpace) != null) {
            // 1.存在历史html缓存
            val meta = KVHub.getCacheMeta(resourceUrl, kvSpace)
            // The file is resolved from downloadInfo, the same object later passed to validation
            // and saving.
            val targetFile = SwiftCompat.getCacheFile(this.downloadInfo)
            if (meta == null) {
                listener?.onHtmlValidated(resourceUrl, -1)
                // meta disappear, redownload
                XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "HtmlValidateTask", "meta is null! re download!")
                removeAndRedownload(resourceUrl)
                return
            }
            if (!targetFile.exists()) {
                listener?.onHtmlValidated(resourceUrl, -1)
                // local file disappear, redownload
                XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "HtmlValidateTask", "local file is not exist! re download!")
                removeAndRedownload(resourceUrl)
                return
            }
            val htmlCacheProto: HtmlCacheProto?
            try {
                // Only a protobuf parse failure is caught. The page is then re-downloaded only if
                // the hub reports it expired, and is otherwise left as it is.
                htmlCacheProto = HtmlCacheProto.parseFrom(meta.extraMeta)
                htmlCacheProto?.let { originETag ->
                    validateWithETag(targetFile, this.downloadInfo, originETag.eTag)
                }
            } catch (e: InvalidProtocolBufferException) {
                XyPrefetchLogger.log(XyPrefetchLogLevel.ERROR, "HtmlValidateTask", "parse html meta error", e)
                if (hub.isCacheExpired(resourceUrl, kvSpace)) {
                    // expired, redownload
                    XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "HtmlValidateTask", "html has expired! $resourceUrl")
                    listener?.onHtmlValidated(resourceUrl, 2)
                    removeAndRedownload(resourceUrl)
                    return
                }
            }
        } else {
            // 2.不存在历史html缓存
            XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "HtmlValidateTask", "has not been cached ever! $resourceUrl")
            startDownload()
            return
        }
    }

    fun buildValidateHeaders(originETag: String): Map<String, String> {
        val headers = mutableMapOf<String, String>()
        headers.putAll(XyPrefetchRuntime.defaultHeaders)
        // The source header carries the scene, or "unknown" when the scene is null.
        headers["x-request-source"] = info.scene ?: "unknown"
        // If-None-Match with the stored ETag lets the server answer 304 when the page is
        // unchanged.
        headers[HttpHeaderFlag.IfNoneMatch.value()] = originETag
        return headers
    }
    /**
     * etag比较，没过则重新下载
     */
    fun validateWithETag(targetFile: File, downloadInfo: XyPrefetchResDownloadInfo, originETag: String) {
        val resourceUrl = downloadInfo.url
        val swiftCompat = SwiftCompat
        // The request and the listener use this key from SwiftCompat, while KV deletes and weight
        // updates use the plain URL.
        val cacheKey = swiftCompat.getResourceKey(downloadInfo)
        val apiProxy = XyPrefetchRuntime.apiProxy
        val apiResult = apiProxy?.requestHtml("GET", cacheKey, buildValidateHeaders(originETag))
        // A null proxy, a failed call or any status other than 200 and 304 leaves the cache
        // untouched.
        if (apiResult != null && apiResult.isSuccess) {
            when (apiResult.resCode) {
                200 -> {
                    // The old KV entry is dropped first; saveResponse then rewrites the file and
                    // stores fresh keys and metadata.
                    KVHub.delete(resourceUrl, kvSpace)
                    listener?.onHtmlValidated(cacheKey, 2)
                    HtmlResponseHandler().saveResponse(targetFile, this.downloadInfo, apiResult, XyPrefetchRuntime.h5ResDownloadListener)
                    return
                }
                304 -> {
                    // On 304 the cached copy is kept: its weight is raised with the page's
                    // reserveDay and its frequency record is removed.
                    XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "HtmlValidateTask", "html has not expired by eTag! $cacheKey")
                    listener?.onHtmlValidated(cacheKey, 1)
                    // 没有过期 升高权重
                    WeightHelper.updateWeight(resourceUrl, this.downloadInfo.reserveDay, this.kvSpace)
                    // 移除更新频率的记录
                    swiftCompat.deleteFreqRecord(downloadInfo)
                    return
                }
                else -> {
                    return
                }
            }
        }
    }

    /**
     * 移除html相关并重新下载
     */
    fun removeAndRedownload(resUrl: String) {
        // Deleting before queuing means the new download starts from an empty entry.
        KVHub.delete(resUrl, kvSpace)
        startDownload()
    }

    /**
     * 开始下载
     */
    fun startDownload() {
        val webDownloadQueue = DownloadQueueFactory.getDownloadQueue(DownloadType.WEB)
        // The download is for downloadInfo and uses the runtime's shared H5 listener, not this
        // task's listener.
        webDownloadQueue.offerTask(HtmlDownloadTask(this.downloadInfo, XyPrefetchRuntime.h5ResDownloadListener))
    }
}
