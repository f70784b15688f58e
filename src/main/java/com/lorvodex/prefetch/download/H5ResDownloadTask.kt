/*
 * Downloads one H5 resource over HttpURLConnection into a cache file and records its metadata in
 * KVHub under the task's space type. execute chooses between refetching and only refreshing the
 * LRU weight. saveResponse fetches through fetchHtml, writes the body, builds a CacheMeta record
 * and notifies the listener. On any thrown failure it deletes the file, drops the meta and content
 * key, reports the error and rethrows.
 */
package com.lorvodex.prefetch.download

import com.lorvodex.prefetch.cachemanager.XyResCacheUtil
import com.lorvodex.prefetch.entity.XyPrefetchException
import com.lorvodex.prefetch.entity.XyPrefetchHtmlResponse
import com.lorvodex.prefetch.entity.XyPrefetchResDownloadInfo
import com.lorvodex.prefetch.lru.KVHub
import com.lorvodex.prefetch.lru.WeightHelper
import com.lorvodex.prefetch.proto.CacheMetaProto
import com.lorvodex.prefetch.proto.StaticCacheMeta
import com.lorvodex.prefetch.swift.SwiftCompat
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

open class H5ResDownloadTask(
    downloadInfo: XyPrefetchResDownloadInfo,
    val listener: H5ResDownloadListener?
) : XyPrefetchDownloadTask(downloadInfo) {

    /**
     * The KV space is resolved once from the download info, and every KVHub and WeightHelper call
     * in this class passes it, so lookups and writes stay in one space.
     */
    var spaceType = SwiftCompat.getKvSpace(downloadInfo)


    override fun onPrepare() {
        super.onPrepare()
        listener?.onDownloadCancel(info)
    }

    override fun canReplace(task: XyPrefetchDownloadBaseTask): Boolean {
        return if (task !is H5ResDownloadTask) false else info.url.equals(task.info.url, ignoreCase = true)
    }

    override fun execute() {
        val url = info.url
        val cachedPath = KVHub.getCachedPath(url, spaceType)
        // With no hub for the space, the task returns without fetching and without any listener
        // callback.
        val hub = KVHub.getCacheHub(spaceType) ?: return
        val resKey = XyResCacheUtil.getUrlHash(url)
        val cacheFile = SwiftCompat.getCacheFile(info)
        val isExpired = hub.isCacheExpired(url, spaceType)
        // Any one of these triggers a refetch: no cached path, an expired entry or a missing file.
        // Only when all three are false is the entry kept and its weight refreshed with
        // reserveDay.
        if (cachedPath == null || isExpired || !cacheFile.exists()) {
            saveResponse(cacheFile, url, resKey)
        } else {
            WeightHelper.updateWeight(url, info.reserveDay, spaceType)
        }
    }

    fun saveResponse(targetFile: File, resUrl: String, resKey: String) {
        try {
            // An existing file is emptied by delete and recreate before the request is sent.
            if (targetFile.exists()) {
                targetFile.delete()
                targetFile.createNewFile()
            }
            // totalBytes holds the start timestamp here; it is subtracted at the end to give the
            // elapsed time stored in updateTime.
            info.totalBytes = System.currentTimeMillis()
            info.localPath = resUrl
            info.errorMessage = resKey
            val metaOri = KVHub.getCacheMeta(resUrl, spaceType)
            // Starting from the stored meta keeps any fields this method does not set; otherwise a
            // fresh CacheMeta is built.
            val builder = metaOri?.toBuilder() ?: CacheMetaProto.CacheMeta.newBuilder()
            builder.setRequestTime(System.currentTimeMillis())

            val response = fetchHtml(resUrl, null)

            if (response.isSuccess && response.resCode == 200) {
                val bodyStream = response.bodyStream ?: throw XyPrefetchException("body stream is null!")
                val byteArray = bodyStream.readBytes()
                targetFile.writeBytes(byteArray)
                val headerMap = HashMap<String, String>().apply {
                    response.resHeader?.let { putAll(it) }
                }

                val resType = XyResCacheUtil.getContentType(headerMap)
                val nowTime = System.currentTimeMillis()
                builder.setResponseTime(System.currentTimeMillis())
                val expireTime = XyResCacheUtil.computeExpireTime(nowTime, headerMap)
                val bodySize = byteArray.size
                builder.setFileSize(bodySize)
                builder.setReserveDay(info.reserveDay)
                builder.setExpireTime(expireTime)
                builder.setContentType(resType)
                builder.setCharset("UTF-8")
                val extContent = StaticCacheMeta.StaticCacheProto.newBuilder().apply {
                    setRecordId(SwiftCompat.getRecordId(info))
                }
                builder.setExtraMeta(extContent.build().toByteString())

                // The content key is stored before the meta, and both are removed in the catch
                // block if anything in this branch throws.
                KVHub.putContentKey(resUrl, resKey, spaceType)
                val metaToPut = builder.build()
                KVHub.putCacheMeta(resUrl, metaToPut, spaceType)
                info.size = bodySize
                info.type = resType
                info.status = response.resCode
                val endTime = System.currentTimeMillis()
                // Example: a start of 1000 ms and an end of 1350 ms give an updateTime of 350.
                info.updateTime = endTime - info.totalBytes
                listener?.onDownloadSuccess(info)

            } else {
                // A non-200 result only reports an error and throws nothing, so the cleanup in the
                // catch block does not run.
                info.status = response.resCode
                listener?.onDownloadError(
                    info,
                    XyPrefetchException("res code is ${response.resCode}")
                )
            }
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

    /**
     * 扁平化多值响应头
     */
    fun flattenHeaders(headerFields: Map<String, List<String>>): HashMap<String, String> {
        val resultMap = HashMap<String, String>()
        if (headerFields.isEmpty()) return resultMap
        for ((key, value) in headerFields) {
            if (value.isNotEmpty()) {
                // Only the first value of each header survives, e.g. of two Set-Cookie values only
                // the first is kept; headers with empty value lists are skipped.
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
            // The request is a GET with HTTP caching off, 3 s connect and read timeouts and
            // redirects followed, and any extra headers are set before connect.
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
            // The body is read only for a 200 and is copied into a ByteArrayInputStream, so the
            // returned stream stays readable after finally closes the input and disconnects. Other
            // codes return a null body.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                iStream = urlConnection.inputStream
                resStream = iStream?.readBytes()?.let { ByteArrayInputStream(it) }
            }
            // isSuccess is always true when this returns; a failure to connect surfaces as a
            // thrown exception instead.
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
}
