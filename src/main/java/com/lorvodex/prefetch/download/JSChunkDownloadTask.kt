/*
 * Downloads one JS chunk from info.url into a file named by info.md5 under the JS-chunk raw data
 * directory, checks its MD5 digest, then records a content key and a CacheMeta in KVHub and
 * reports through info.callback. Control runs: skip on an empty url, reset any old file, HTTP GET
 * with 5-second timeouts, stream to disk, verify, store meta, call onSuccess. The inner catch
 * handles Exceptions by deleting the file, removing both KV entries and mapping the exception to a
 * NetworkErrorType. The outer catch takes any Throwable that escapes it, reports NETWORK_ERROR,
 * cleans up the same way and rethrows.
 */
package com.lorvodex.prefetch.download

import com.lorvodex.prefetch.cachemanager.XyResCacheUtil
import com.lorvodex.prefetch.external.NetworkErrorType
import com.lorvodex.prefetch.external.XyJSChunkPrefetchApi
import com.lorvodex.prefetch.lru.KVHub
import com.lorvodex.prefetch.lru.KVSpaceEnum
import com.lorvodex.prefetch.proto.CacheMetaProto
import com.lorvodex.prefetch.proto.JSChunkMetaProto
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL

internal open class JSChunkDownloadTask : XYJSChunkDownloadTask() {

    /**
     * Returns without any callback when the url is null or empty, so callers hear nothing for such
     * tasks.
     */
    override fun execute() {
        val url = info.url
        if (url.isNullOrEmpty()) {
            return
        }

        // The expected MD5 doubles as the file name and as the value stored under the md5 key, so
        // both KV entries and the file share one name.
        val recordContentKey = info.md5

        // The !! throws before the try block when no cache hub is set, so no callback or cleanup
        // runs in that case.
        val cacheHub = XyJSChunkPrefetchApi.getCacheHub()!!
        val rawDataDir = cacheHub.getRawDataDir(KVSpaceEnum.KV_JS_CHUNK_SPACE)
        val rawDataFile = File(rawDataDir, recordContentKey)
        var fos: FileOutputStream?
        try {
            // An existing file is recreated empty; when none exists, the FileOutputStream below
            // creates it.
            if (rawDataFile.exists()) {
                rawDataFile.delete()
                rawDataFile.createNewFile()
            }
            try {
                val obj = URL(url).openConnection() as HttpURLConnection
                obj.connectTimeout = 5000
                obj.readTimeout = 5000
                obj.requestMethod = "GET"
                // Reading responseCode performs the request; any non-200 status becomes a plain
                // Exception and is reported as NETWORK_ERROR.
                val responseCode = obj.responseCode
                if (responseCode != 200) {
                    throw Exception("response code is not 200")
                }
                // read stream
                obj.inputStream.use { inputStream ->
                    var readLen: Int
                    val buffer = ByteArray(1024)
                    fos = FileOutputStream(rawDataFile)
                    try {
                        // read returns -1 at end of stream; the loop stops on any value not above
                        // zero.
                        while (inputStream.read(buffer).apply { readLen = this } > 0) {
                            fos?.write(buffer, 0, readLen)
                        }
                        fos?.flush()
                    } catch (e: Exception) {
                        throw e
                    } finally {
                        // Closing in finally ensures the digest below reads the fully flushed
                        // file.
                        fos?.close()
                        inputStream.close()
                    }
                    // With no expected MD5 the download is accepted without verification.
                    if (!info.md5.isNullOrEmpty()) {
                        val md5 = XyResCacheUtil.computeMd5(rawDataFile.inputStream())
                        if (md5 != info.md5) {
                            // The failure is reported before the file and KV entries are removed,
                            // and the return skips writing meta.
                            info.callback?.onFailed(Exception("md5 not match"), NetworkErrorType.MD5_NOT_MATCH, info.md5)
                            rawDataFile.delete()
                            KVHub.removeContentKey(info.md5, KVSpaceEnum.KV_JS_CHUNK_SPACE)
                            KVHub.removeCacheMeta(info.md5, KVSpaceEnum.KV_JS_CHUNK_SPACE)
                            return
                        }
                    }
                    // saveCacheData
                    val cacheMetaBuilder = CacheMetaProto.CacheMeta.newBuilder()

                    // build js chunk meta
                    val jsChunkMeta = JSChunkMetaProto.JSChunkMeta.newBuilder().
                            setTriggerByPrePush(info.triggerByPrePush).build()

                    cacheMetaBuilder.setExtraMeta(jsChunkMeta.toByteString())
                    cacheMetaBuilder.setFileSize(rawDataFile.length().toInt())
                    cacheMetaBuilder.setCreateTime(System.currentTimeMillis())
                    // Expiry is the current time plus the gap configured on XyJSChunkPrefetchApi,
                    // e.g. a gap of 3,600,000 ms gives an entry valid for one hour from now.
                    cacheMetaBuilder.setExpireTime(System.currentTimeMillis() + XyJSChunkPrefetchApi.getExpireGapTime())
                    val kvSpace = KVSpaceEnum.KV_JS_CHUNK_SPACE
                    // The content key must be stored before the meta so both entries exist when
                    // onSuccess fires.
                    KVHub.putContentKey(info.md5, recordContentKey, kvSpace)
                    val cacheMeta = cacheMetaBuilder.build()
                    KVHub.putCacheMeta(info.md5, cacheMeta, kvSpace)
                    info.callback?.onSuccess(rawDataFile, false, info.md5)
                }
            } catch (e: Exception) {
                if (rawDataFile.exists()) {
                    rawDataFile.delete()
                }
                KVHub.removeContentKey(info.md5, KVSpaceEnum.KV_JS_CHUNK_SPACE)
                KVHub.removeCacheMeta(info.md5, KVSpaceEnum.KV_JS_CHUNK_SPACE)
                // SocketTimeoutException maps to TIMEOUT_ERROR, FileNotFoundException to
                // FILE_NOT_FOUND, and every other Exception, including the non-200 one, to
                // NETWORK_ERROR.
                when (e) {
                    is SocketTimeoutException -> {
                        // timeout error
                        info.callback?.onFailed(
                            e,
                            NetworkErrorType.TIMEOUT_ERROR,
                            info.md5
                        )
                    }
                    is FileNotFoundException -> {
                        val kvSpace = KVSpaceEnum.KV_JS_CHUNK_SPACE
                        KVHub.removeContentKey(info.md5, kvSpace)
                        KVHub.removeCacheMeta(info.md5, kvSpace)
                        info.callback?.onFailed(
                            e,
                            NetworkErrorType.FILE_NOT_FOUND,
                            info.md5
                        )
                    }
                    else -> {
                        // other exception
                        info.callback?.onFailed(
                            e,
                            NetworkErrorType.NETWORK_ERROR,
                            info.md5
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            // Reached for non-Exception throwables and for exceptions thrown outside the inner try
            // or from a callback inside it; the error is reported first, then state is cleared and
            // the throwable goes back to the caller.
            info.callback?.onFailed(e, NetworkErrorType.NETWORK_ERROR, info.md5)
            if (rawDataFile.exists()) {
                rawDataFile.delete()
            }
            val kvSpace = KVSpaceEnum.KV_JS_CHUNK_SPACE
            KVHub.removeContentKey(info.md5, kvSpace)
            KVHub.removeCacheMeta(info.md5, kvSpace)
            throw e
        }
    }
}
