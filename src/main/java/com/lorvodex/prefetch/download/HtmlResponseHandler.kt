/*
 * Turns an HTML download response into a disk cache entry plus cache metadata, then schedules the
 * resources the page links to. saveResponse sends failed responses and DSL-blocked ETags to the
 * listener as errors. It skips the write when the cached file already has the same byte length.
 * Otherwise it writes the file, builds a CacheMeta whose extraMeta holds an HtmlCacheProto, stores
 * both through KVHub in the space chosen by SwiftCompat, and notifies the listener before calling
 * dispatchRelativeLinks. dispatchRelativeLinks checks each linked URL against the same KV space
 * and either raises its weight or drops and re-queues it.
 */
package com.lorvodex.prefetch.download

import com.lorvodex.prefetch.cachemanager.XyResCacheUtil
import com.lorvodex.prefetch.entity.HtmlRecordEnum
import com.lorvodex.prefetch.entity.XyPrefetchException
import com.lorvodex.prefetch.entity.XyPrefetchHtmlResponse
import com.lorvodex.prefetch.entity.XyPrefetchResDownloadInfo
import com.lorvodex.prefetch.jsoup.XyHtmlParser
import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger
import com.lorvodex.prefetch.lru.KVHub
import com.lorvodex.prefetch.lru.WeightHelper
import com.lorvodex.prefetch.proto.CacheMetaProto
import com.lorvodex.prefetch.proto.HtmlCacheMeta.HtmlCacheProto
import com.lorvodex.prefetch.swift.SwiftCompat
import com.lorvodex.prefetch.swift.SwiftResDownloadInfo
import java.io.ByteArrayInputStream
import java.io.File

/**
 * Holds no state, so a fresh instance per response works, as HtmlValidateTask does on a 200 reply.
 */
internal class HtmlResponseHandler {

    fun saveResponse(
        targetFile: File,
        info: XyPrefetchResDownloadInfo,
        apiResult: XyPrefetchHtmlResponse,
        listener: H5ResDownloadListener?
    ) {
        val swiftCompat = SwiftCompat
        // The space is resolved once from info, and every weight, content-key and metadata call
        // for this page uses it.
        val kvSpace = swiftCompat.getKvSpace(info)
        // Only a successful call with status 200 is cached; anything else, such as a 304, goes to
        // the error branch with the response's throwable or a status message.
        if (apiResult.isSuccess && apiResult.resCode == 200) {
            // copy all headers
            val header = hashMapOf<String, String>().apply {
                apiResult.resHeader?.let { putAll(it) }
            }
            // etag需要考虑到swift的dsl配置
            val eTag = XyResCacheUtil.getETag(header)
            // dsl中配置了这类etag不需要缓存
            if (swiftCompat.matchesETag(info, eTag)) {
                // A matching ETag stops the save before any file or KV write, and it is reported
                // to the listener as an error.
                listener?.onDownloadError(
                    info,
                    XyPrefetchException("download ${info.url} with eTag:$eTag is blocked by dsl config, download canceled")
                )
                return
            }
            val cacheMetaBuilder = CacheMetaProto.CacheMeta.newBuilder()
            val urlHash = XyResCacheUtil.getUrlHash(info.url)

            // createTime is stamped before the body is read, while updateTime is taken after the
            // file write, so the two can differ.
            cacheMetaBuilder.createTime = System.currentTimeMillis()

            // download
            val inputStream = apiResult.bodyStream ?: throw(XyPrefetchException("body stream is null!"))
            // The whole body is buffered so it can be size-checked, parsed for links and written
            // from one array.
            val htmlBytes = inputStream.use { it.readBytes() }
            if (targetFile.exists()) {
                // Sameness is judged by length only: a cached 2048-byte file and a 2048-byte body
                // count as unchanged, so only the weight is raised and the frequency record
                // dropped, and no metadata is rewritten and no links are dispatched.
                if (targetFile.length().toInt() == htmlBytes.size) {
                    // 更新权重
                    WeightHelper.updateWeight(info.url, info.reserveDay, kvSpace)
                    swiftCompat.deleteFreqRecord(info)
                    XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "HtmlResponseHandler", "html size equal! do not download again")
                    listener?.onDownloadSuccess(info)
                    return
                } else {
                    // A file of a different size is replaced; createNewFile leaves it empty until
                    // writeBytes fills it.
                    targetFile.delete()
                    targetFile.createNewFile()
                }
            } else {
                targetFile.createNewFile()
            }
            val relativeUrls = mutableListOf<String>()
            // Links are extracted from the in-memory bytes here but dispatched only after the
            // metadata is stored and the listener is called.
            relativeUrls.addAll(XyHtmlParser.extractResourceUrls(ByteArrayInputStream(htmlBytes)))

            targetFile.writeBytes(htmlBytes)

            XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "HtmlResponseHandler", "html write to file success!")
            //将响应元信息记录下来
            val contentType = XyResCacheUtil.getContentType(header)
            val updateTime = System.currentTimeMillis()
            cacheMetaBuilder.updateTime = updateTime
            // The expiry is computed from updateTime and the response headers.
            val expireTime = XyResCacheUtil.computeExpireTime(updateTime, header)
            val totalBytes = htmlBytes.size
            // The size comes from the buffered byte count, not from any length header.
            info.size = totalBytes
            cacheMetaBuilder.fileSize = totalBytes
            cacheMetaBuilder.reserveDay = info.reserveDay
            cacheMetaBuilder.expireTime = expireTime
            cacheMetaBuilder.contentType = contentType
            cacheMetaBuilder.setCharset("UTF-8")

            // html meta部分内容
            val htmlMetaBuilder = HtmlCacheProto.newBuilder()
            // baseUrl defaults to the page URL; for Swift downloads it is overwritten below with
            // the extra info's pageId, which may be null.
            info.baseUrl = info.url

            if (swiftCompat.isSwift(info)) {
                // The cast relies on isSwift having confirmed that info is a SwiftResDownloadInfo.
                val swiftDownloadInfo = info as SwiftResDownloadInfo
                // swift业务额外信息
                swiftDownloadInfo.baseUrl = swiftDownloadInfo.extraInfo?.pageId
                htmlMetaBuilder.sourceId = swiftDownloadInfo.extraInfo?.sourceId
                htmlMetaBuilder.scene = swiftDownloadInfo.scene
            }

            // set etag
            eTag?.let {
                htmlMetaBuilder.setETag(it)
            }
            htmlMetaBuilder.recordId = swiftCompat.getRecordId(info)
            // The HTML-specific fields are serialized into the generic CacheMeta's extraMeta;
            // HtmlValidateTask parses them back to read the stored ETag.
            cacheMetaBuilder.extraMeta = htmlMetaBuilder.build().toByteString()
            XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "HtmlResponseHandler", "write html key to kv key is ${info.url} SwiftCompat result is ${swiftCompat.getResourceKey(info)}")
            // The content key maps the URL to its hash. Together with the metadata written next,
            // it is what dispatchRelativeLinks and HtmlValidateTask look up.
            KVHub.putContentKey(info.url, urlHash, kvSpace)
            // 写入缓存元信息
            KVHub.putCacheMeta(info.url, cacheMetaBuilder.build(), kvSpace)
            info.type = contentType
            info.status = apiResult.resCode
            info.errorMessage = urlHash
            info.updateTime = updateTime - info.totalBytes


            // The listener hears of success before the record state becomes ONCE_CACHED and before
            // linked resources are queued.
            listener?.onDownloadSuccess(info)
            swiftCompat.updateState(info, info.url, HtmlRecordEnum.ONCE_CACHED.num)

            dispatchRelativeLinks(info, relativeUrls)

        } else {
            info.status = apiResult.resCode
            // The response's own throwable is preferred; without one, the error names the status
            // code.
            listener?.onDownloadError(info, apiResult.throwable ?: XyPrefetchException("res code is ${apiResult.resCode}"))
        }
    }

    /**
     * 处理html网页中相对链接
     */
    fun dispatchRelativeLinks(info: XyPrefetchResDownloadInfo, relativeLinks: MutableList<String>) {
        val kvSpace = SwiftCompat.getKvSpace(info)
        for (relativeUrl in relativeLinks) {
            // A URL that has a content key but no cache metadata is left alone: it is neither
            // refreshed nor queued.
            if (KVHub.getContentKey(relativeUrl, kvSpace) != null) {
                val meta = KVHub.getCacheMeta(relativeUrl, kvSpace)
                if (meta != null) {
                    // 资源存在 且资源未过期
                    if (!XyResCacheUtil.isExpired(meta.expireTime)) {
                        XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "HtmlDownloadTask", "has not expired! $relativeUrl")
                        // A fresh resource only gets its weight raised, using the page's
                        // reserveDay.
                        WeightHelper.updateWeight(relativeUrl, info.reserveDay, kvSpace)
                    } else {
                        // h5资源相对链接已过期，重新下载
                        XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "HtmlDownloadTask", "has expired! $relativeUrl")
                        // Both the metadata and the content key are removed before re-queuing, so
                        // the entry reads as uncached until the new download stores it.
                        KVHub.removeCacheMeta(relativeUrl, kvSpace)
                        KVHub.removeContentKey(relativeUrl, kvSpace)
                        // 下载文件
                        DownloadQueueFactory.getDownloadQueue(DownloadType.WEB)
                            .offerTask(SwiftCompat.createDownloadTask(relativeUrl, info))
                    }
                }
            } else {
                // 资源未缓存，开启下载
                XyPrefetchLogger.log(XyPrefetchLogLevel.DEBUG, "HtmlDownloadTask", "has not cached! $relativeUrl")
                // The task is built from the linked URL together with the page's info.
                DownloadQueueFactory.getDownloadQueue(DownloadType.WEB)
                    .offerTask(
                        SwiftCompat
                            .createDownloadTask(relativeUrl, info)
                    )
            }
        }
    }
}
