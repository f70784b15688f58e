/*
 * Downloads a Lottie resource from info.lottieUrl into a file named by the url's hash, keeping KV
 * entries keyed by the url itself. An existing file whose MD5 matches info.md5 is returned at once
 * with no network call; otherwise the file is replaced, fetched over HTTP with 5-second timeouts,
 * verified and recorded. The new CacheMeta starts from any meta already stored for the url, so
 * fields not set here carry over, and it embeds a LottieCacheMeta built from info. Failures are
 * mapped to NetworkErrorType values and reported with info.lottieId, and canReplace lets a queue
 * treat tasks with the same url, ignoring case, as duplicates.
 */
package com.lorvodex.prefetch.download

import com.lorvodex.prefetch.cachemanager.XyResCacheUtil
import com.lorvodex.prefetch.entity.XyLottieDownloadInfo
import com.lorvodex.prefetch.external.NetworkErrorType
import com.lorvodex.prefetch.external.XyLottiePrefetchApi
import com.lorvodex.prefetch.lru.KVHub
import com.lorvodex.prefetch.lru.KVSpaceEnum
import com.lorvodex.prefetch.proto.CacheMetaProto
import com.lorvodex.prefetch.proto.LottieMetaProto
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL

open class LottieResDownloadTask(downloadInfo: XyLottieDownloadInfo) : XyLottieDownloadTask(downloadInfo) {

    /**
     * Returns silently when lottieUrl is null or empty, with no callback.
     */
    override fun execute() {
        val lottieUrl = info.lottieUrl
        if (lottieUrl.isNullOrEmpty()) {
            return
        }

        // get raw data or build cache data
        val urlHash = XyResCacheUtil.getUrlHash(lottieUrl)

        val cacheHub = XyLottiePrefetchApi.getCacheHub()!!
        val rawDataDir = cacheHub.getRawDataDir(KVSpaceEnum.KV_LOTTIE_SPACE)

        // Read before downloading so the rebuilt meta at the save step keeps any fields this
        // method does not set.
        val cacheMeta = KVHub.getCacheMeta(lottieUrl, KVSpaceEnum.KV_LOTTIE_SPACE)
        // build cache data
        val rawDataFile = File(rawDataDir, urlHash)

        var fos: FileOutputStream?
        try {
            // get raw data or build cache data
            if (rawDataFile.exists()) {
                // When no MD5 is expected, an existing file is never reused; the download
                // overwrites it because FileOutputStream truncates.
                if (!info.md5.isNullOrEmpty()) {
                    // A matching digest returns success with the cached file and leaves the stored
                    // meta untouched.
                    if (XyResCacheUtil.computeMd5(rawDataFile.inputStream()) == info.md5) {
                        // the file is exist, callback success immediately
                        info.callback?.onSuccess(rawDataFile, id = info.lottieId)
                        return
                    }
                    // A mismatched file is reset and its KV entries dropped before downloading
                    // again.
                    rawDataFile.delete()
                    rawDataFile.createNewFile()
                    KVHub.removeContentKey(lottieUrl, KVSpaceEnum.KV_LOTTIE_SPACE)
                    KVHub.removeCacheMeta(lottieUrl, KVSpaceEnum.KV_LOTTIE_SPACE)
                }
            }

            try {
                val obj = URL(lottieUrl).openConnection() as HttpURLConnection
                obj.connectTimeout = 5000
                obj.readTimeout = 5000
                obj.requestMethod = "GET"
                // Reading responseCode sends the request; a non-200 status throws a plain
                // Exception reported as NETWORK_ERROR.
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
                        // read returns -1 at end of stream, ending the loop.
                        while (inputStream.read(buffer).apply { readLen = this } > 0) {
                            fos?.write(buffer, 0, readLen)
                        }
                        fos?.flush()
                    } catch (e: Exception) {
                        // A failure while streaming removes the partial file and KV entries here,
                        // then rethrows to the catch below, which only reports it.
                        rawDataFile.delete()
                        KVHub.removeContentKey(lottieUrl, KVSpaceEnum.KV_LOTTIE_SPACE)
                        KVHub.removeCacheMeta(lottieUrl, KVSpaceEnum.KV_LOTTIE_SPACE)
                        throw e
                    } finally {
                        // Closed in finally so the digest check reads the complete file.
                        fos?.close()
                        inputStream.close()
                    }
                    if (!info.md5.isNullOrEmpty()) {
                        // Skipped when no MD5 is expected, so an unverified download is accepted.
                        if (XyResCacheUtil.computeMd5(rawDataFile.inputStream()) != info.md5) {
                            // This path returns early. KV entries from an earlier download of this
                            // url are removed along with the file.
                            info.callback?.onFailed(Exception("md5 not match"), NetworkErrorType.MD5_NOT_MATCH, info.lottieId)
                            rawDataFile.delete()
                            KVHub.removeContentKey(lottieUrl, KVSpaceEnum.KV_LOTTIE_SPACE)
                            KVHub.removeCacheMeta(lottieUrl, KVSpaceEnum.KV_LOTTIE_SPACE)
                            return
                        }
                    }
                    // build lottie meta
                    val lottieMeta = LottieMetaProto.LottieCacheMeta.newBuilder().
                            setLottieAppId(
                                info.lottieAppId
                            ).setLottieId(
                                info.lottieId
                            ).setLottieCreated(
                                info.lottieCreated
                            ).setLottieUrl(
                                info.lottieUrl
                            ).setIsFromPreLoad(
                                info.isFromPreLoad == true
                            ).build()

                    // saveCacheData
                    val cacheMetaBuilder = cacheMeta?.toBuilder() ?: CacheMetaProto.CacheMeta.newBuilder()
                    cacheMetaBuilder.setExtraMeta(lottieMeta.toByteString())
                    cacheMetaBuilder.setFileSize(rawDataFile.length().toInt())
                    // Create and expire times come from info rather than the clock, so expiry
                    // follows the values supplied with the Lottie.
                    cacheMetaBuilder.setCreateTime(info.lottieCreated)
                    cacheMetaBuilder.setExpireTime(info.lottieExpire)
                    val kvSpace = KVSpaceEnum.KV_LOTTIE_SPACE
                    // The url maps to the hash file name, which later lookups use to find the file
                    // in the raw data directory.
                    KVHub.putContentKey(lottieUrl, urlHash, kvSpace)
                    val newCacheMeta = cacheMetaBuilder.build()
                    KVHub.putCacheMeta(lottieUrl, newCacheMeta, kvSpace)
                    info.callback?.onSuccess(rawDataFile, id = info.lottieId)
                }
            } catch (e: Exception) {
                // Only the FILE_NOT_FOUND branch clears KV entries here; a timeout reported before
                // streaming starts can leave an empty reset file on disk.
                when (e) {
                    is SocketTimeoutException -> {
                        // timeout error
                        info.callback?.onFailed(
                            e,
                            NetworkErrorType.TIMEOUT_ERROR,
                            info.lottieId
                        )
                    }
                    is FileNotFoundException -> {
                        val kvSpace = KVSpaceEnum.KV_LOTTIE_SPACE
                        KVHub.removeContentKey(lottieUrl, kvSpace)
                        KVHub.removeCacheMeta(lottieUrl, kvSpace)
                        info.callback?.onFailed(
                            e,
                            NetworkErrorType.FILE_NOT_FOUND,
                            info.lottieId
                        )
                    }
                    else -> {
                        // other exception
                        info.callback?.onFailed(
                            e,
                            NetworkErrorType.NETWORK_ERROR,
                            info.lottieId
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            // Handles throwables from outside the inner try, non-Exception errors and exceptions
            // thrown by callbacks in the inner catch; it reports, cleans up and rethrows.
            info.callback?.onFailed(e, NetworkErrorType.NETWORK_ERROR)
            if (rawDataFile.exists()) {
                rawDataFile.delete()
            }
            val kvSpace = KVSpaceEnum.KV_LOTTIE_SPACE
            KVHub.removeContentKey(lottieUrl, kvSpace)
            KVHub.removeCacheMeta(lottieUrl, kvSpace)
            throw e
        }
    }

    /**
     * Two Lottie tasks are interchangeable when their urls match ignoring case; a null url on this
     * task, or any other task type, gives false.
     */
    override fun canReplace(task: XyPrefetchDownloadBaseTask): Boolean {
        return if (task is LottieResDownloadTask) {
            this.info?.lottieUrl?.equals(task.info?.lottieUrl, true) == true
        } else {
            false
        }
    }


}
