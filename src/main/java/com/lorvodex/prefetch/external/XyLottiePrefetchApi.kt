/*
 * Serves Lottie files from the KV_LOTTIE_SPACE cache or queues a download for them. prefetchUrl
 * uses getCachedFile as its hit test. On a hit it rewrites the stored metadata when the requested
 * expiry differs, then reports the cached file. On a miss it enqueues a LottieResDownloadTask that
 * carries the caller's callback. Both methods bail out while initialized is false.
 */
package com.lorvodex.prefetch.external

import com.google.protobuf.InvalidProtocolBufferException
import com.lorvodex.prefetch.cache.XyLottieResPrefetchCacheHub
import com.lorvodex.prefetch.download.DownloadQueueFactory
import com.lorvodex.prefetch.download.DownloadType
import com.lorvodex.prefetch.download.LottieResDownloadTask
import com.lorvodex.prefetch.entity.XyLottieDownloadInfo
import com.lorvodex.prefetch.lru.KVHub
import com.lorvodex.prefetch.lru.KVSpaceEnum
import com.lorvodex.prefetch.proto.LottieMetaProto
import java.io.File

object XyLottiePrefetchApi {

    private var cacheHub:XyLottieResPrefetchCacheHub ?= null

    private var initialized = false

    fun getCacheHub(): XyLottieResPrefetchCacheHub? {
        return cacheHub
    }

    /**
     * Parsing the stored extra meta can throw InvalidProtocolBufferException, which is declared
     * here rather than caught.
     */
    @Throws(InvalidProtocolBufferException::class)
    fun prefetchUrl(url: String, callback: XyLottiePrefetchApiListener, expireTime: Long?){
        //检查是否初始化
        if (!initialized) {
            callback.onFailed(Exception("not initialized"), NetworkErrorType.NO_INIT)
            return
        }
        val cachedFile = getCachedFile(url)
        if (cachedFile != null) {
            // 已有缓存：更新过期时间并回调
            val metaByteArray = KVHub.getCacheMeta(url, KVSpaceEnum.KV_LOTTIE_SPACE)
            if (metaByteArray != null) {
                // The Lottie id and the preload flag come from the extra meta bytes nested inside
                // the cache record.
                val lottieMeta = LottieMetaProto.LottieCacheMeta.parseFrom(metaByteArray.getExtraMeta())
                // A null expireTime always differs from the stored Long. Example: stored 5000 and
                // a requested null gives a rewrite with expiry 0; stored 5000 and a requested 5000
                // skips the write.
                if (expireTime != metaByteArray.getExpireTime()) {
                    val prefetchMetaBuilder =
                        metaByteArray.toBuilder().setExtraMeta(lottieMeta.toBuilder().build().toByteString())
                            .setExpireTime(expireTime ?: 0L)
                    val prefetchMeta = prefetchMetaBuilder.build()
                    KVHub.updateCacheMeta(url, prefetchMeta, KVSpaceEnum.KV_LOTTIE_SPACE)
                }
                callback.onSuccess(
                    file = cachedFile,
                    isCached = true,
                    id = lottieMeta.getLottieId(),
                    isFromPreLoad = lottieMeta.getIsFromPreLoad(),
                )
            } else {
                // With no metadata record, the id falls back to the listener default of null.
                callback.onSuccess(
                    file = cachedFile,
                    isCached = true,
                    isFromPreLoad = false,
                )
            }
        } else {
            // 未命中：入队下载
            val downloadInfo = XyLottieDownloadInfo(
                lottieId = "manual",
                md5 = "",
                lottieExpire = expireTime ?: 0,
                lottieUrl = url,
                callback = callback,
                isFromPreLoad = false
            )
            DownloadQueueFactory.getDownloadQueue(DownloadType.LOTTIE).offerTask(LottieResDownloadTask(downloadInfo))
        }
    }

    fun getCachedFile(url:String):File?{
        //检查是否初始化
        if (!initialized) {
            return null
        }
        val spaceEnum = KVSpaceEnum.KV_LOTTIE_SPACE
        val fileName = KVHub.getContentKey(url, spaceEnum)
        val cacheDir = cacheHub?.getRawDataDir(spaceEnum)
        // The file name comes from the KV content key; with no key there is no file, and the path
        // below clears the records.
        val cachedFile = if (fileName != null) File(cacheDir, fileName) else null
        if (cachedFile?.isFile == true && cachedFile.exists() && cachedFile.length() > 0) {
            return cachedFile
        }
        // 缓存文件无效时清理 KV 记录
        KVHub.removeContentKey(url,spaceEnum)
        // This purge also removes the metadata that prefetchUrl would otherwise read on a later
        // hit.
        KVHub.removeCacheMeta(url,spaceEnum)
        return null
    }

}
