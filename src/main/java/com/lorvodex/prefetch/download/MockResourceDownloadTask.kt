/*
 * Fills the web SSR cache space with a generated HTML entry instead of fetching anything. execute
 * keeps an entry that has a content key, has not expired and still has its file, only raising its
 * weight; otherwise writeResource writes a fixed-size file, builds a CacheMeta from fixed response
 * headers, stores it in KVHub and marks the url's html record as ONCE_CACHED. The listener hears
 * about start, error and, on prepare, cancel.
 */
package com.lorvodex.prefetch.download

import com.lorvodex.prefetch.cachemanager.XyResCacheUtil
import com.lorvodex.prefetch.entity.HtmlRecordEnum
import com.lorvodex.prefetch.entity.XyPrefetchException
import com.lorvodex.prefetch.entity.XyPrefetchResDownloadInfo
import com.lorvodex.prefetch.external.XyPrefetchRuntime
import com.lorvodex.prefetch.log.XyPrefetchLogLevel
import com.lorvodex.prefetch.log.XyPrefetchLogger
import com.lorvodex.prefetch.lru.KVHub
import com.lorvodex.prefetch.lru.KVSpaceEnum
import com.lorvodex.prefetch.lru.SsrKvSpace
import com.lorvodex.prefetch.lru.WeightHelper
import com.lorvodex.prefetch.proto.CacheMetaProto
import com.lorvodex.prefetch.swift.SwiftCompat
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

open class MockResourceDownloadTask protected constructor(info: XyPrefetchResDownloadInfo) : XyPrefetchDownloadTask(info) {

    /**
     * Optional observer; every notification is skipped while it is null.
     */
    @JvmField
    var listener: H5ResDownloadListener? = null

    /**
     * Notifies onDownloadCancel after the base preparation runs.
     */
    override fun onPrepare() {
        super.onPrepare()
        listener?.onDownloadCancel(info)
    }

    /**
     * Only an H5ResDownloadTask with the same url, ignoring case, is treated as replaceable.
     */
    override fun canReplace(task: XyPrefetchDownloadBaseTask): Boolean {
        return if (task is H5ResDownloadTask) {
            info.url.equals(task.info.url, true)
        } else false
    }

    override fun execute() {
        val resUrl = info.url
        val kvSpace = KVSpaceEnum.KV_WEB_SSR_SPACE
        // The presence of a content key, not the meta, decides whether an entry counts as
        // existing.
        val hasMeta = KVHub.getContentKey(resUrl, kvSpace) != null
        val cacheHub = XyPrefetchRuntime.secondaryCacheHub!!
        val resKey = XyResCacheUtil.getUrlHash(resUrl)
        val targetFile = SwiftCompat.getCacheFile(info)

        // All three conditions must hold to reuse the entry; with any one failing the resource is
        // rewritten.
        if (hasMeta && !cacheHub.isCacheExpired(resUrl, kvSpace) && targetFile.exists()) {
            WeightHelper.updateWeight(resUrl, info.reserveDay, kvSpace)
        } else {
            writeResource(targetFile, resUrl, resKey)
        }
    }

    /**
     * Any failure deletes the file and both KV entries, logs, notifies onDownloadError and
     * rethrows to the caller.
     */
    fun writeResource(targetFile: File, resUrl: String, resKey: String) {
        val kvSpace = KVSpaceEnum.KV_WEB_SSR_SPACE
        try {
            if (targetFile.exists()) {
                targetFile.delete()
                targetFile.createNewFile()
            }
            val cacheMeta = KVHub.getCacheMeta(resUrl, kvSpace)
            val cacheMetaBuilder = cacheMeta?.toBuilder() ?: CacheMetaProto.CacheMeta.newBuilder()
            // Request time is stamped before the file is written, so it precedes the create time
            // set afterwards.
            cacheMetaBuilder.setRequestTime(System.currentTimeMillis())
            val body = ByteBuffer.allocate(1024)
            val buffer = body.array() ?: throw XyPrefetchException("body stream is null!")
            FileOutputStream(targetFile).use { fos ->
            for (i in 1..1024) {
                fos.write(body.array())
            }
            fos.flush()
            }
            // Fixed headers stand in for a response, so contentType and expireTime are derived
            // from these two values on every call.
            val responseHeads: HashMap<String, String> = HashMap<String, String>().also {
                it.put("Content-Type", "text/html")
                it.put("Cache-Control", "max-age=86400")
            }
            val contentType = XyResCacheUtil.getContentType(responseHeads)
            val createTime = System.currentTimeMillis()
            cacheMetaBuilder.setCreateTime(System.currentTimeMillis())
            val expireTime = XyResCacheUtil
                .computeExpireTime(createTime, responseHeads)
            // The recorded size is the length of the written file.
            cacheMetaBuilder.setFileSize(targetFile.length().toInt())
            // Weight is set to the reserve days, the same input execute passes when it refreshes
            // the weight of an existing entry.
            cacheMetaBuilder.setWeight(
                this@MockResourceDownloadTask.info.reserveDay.toLong()
            )
            cacheMetaBuilder.setExpireTime(expireTime)
            cacheMetaBuilder.setContentType(contentType)
            cacheMetaBuilder.setEncoding("UTF-8")
            KVHub.putContentKey(resUrl, resKey, kvSpace)
            val meta = cacheMetaBuilder.build()
            KVHub.putCacheMeta(resUrl, meta, kvSpace)
            // onDownloadStart fires only after the meta is stored, so the listener sees it as part
            // of a successful write.
            listener?.onDownloadStart(info)
            SsrKvSpace.replaceHtmlRecord(resUrl, HtmlRecordEnum.ONCE_CACHED.num)
        } catch (e: Throwable) {
            if (targetFile.exists()) {
                targetFile.delete()
            }
            KVHub.removeContentKey(resUrl, kvSpace)
            KVHub.removeCacheMeta(resUrl, kvSpace)
            XyPrefetchLogger.log(XyPrefetchLogLevel.ERROR, TAG, "download cache error!", e)
            listener?.onDownloadError(info, e)
            throw e
        }
    }

    companion object {
        private const val TAG = "XyPrefetchCacheHub"
    }
}
