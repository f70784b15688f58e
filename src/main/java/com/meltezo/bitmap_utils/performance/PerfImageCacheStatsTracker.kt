/*
 * Receives Fresco image pipeline cache callbacks and attaches each one to a tracked load. It
 * passes the callback's CacheKey uriString to PerformanceManager, which finds the RequestInfo
 * registered for that encoded cache key and then its BitmapLoadInfo. Hits, misses and puts are
 * added as named events to that BitmapLoadInfo, hits also set imageSource, and puts or hits store
 * the bitmap or encoded CacheKey on it. Keys that match no registered request are ignored. When
 * FasterFresco.infoLevel is DETAIL or higher, disk and put callbacks also write verbose logs, and
 * memory-cache puts include the current cache size and entry count.
 */
package com.meltezo.bitmap_utils.performance

import com.facebook.cache.common.CacheKey
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker
import com.facebook.imagepipeline.cache.MemoryCache
import com.meltezo.bitmap_utils.FasterFresco
import com.meltezo.bitmap_utils.log.BitmapLog
import com.meltezo.bitmap_utils.utils.FrescoCacheUtils
import com.meltezo.bitmap_utils.utils.formatCount

/**
 * 监听图片缓存事件
 */
internal object PerfImageCacheStatsTracker : ImageCacheStatsTracker {
    override fun onStagingAreaMiss(cacheKey: CacheKey) {
        PerformanceManager.recordCacheEvent(cacheKey, "onStagingAreaMiss")
    }

    override fun onBitmapCacheHit(cacheKey: CacheKey) {
        // 已经缓存住了
        PerformanceManager.recordCacheEvent(cacheKey, "onBitmapCacheHit")
        // 更新Bitmap缓存命中情况
        var requestInfo = PerformanceManager.findBitmapLoadInfo(cacheKey.uriString)
        // This first lookup goes through requestInfoByCacheKey, so it only reaches requests
        // registered by registerRequest during onSubmit; here it just marks the source, since
        // recordCacheEvent above has already added the event.
        requestInfo?.run {
            this.bitmapCacheKey = cacheKey
            this.imageSource = "BitmapMemeoryCache"
        }

        // 再按CacheKey查找尚未结束的BitmapLoadInfo
        requestInfo = PerformanceManager.bitmapLoadInfoByCacheKey[cacheKey.uriString]
        // This second lookup uses bitmapLoadInfoByCacheKey, which createRequestInfo fills directly
        // for non-Async setups, so per-URL records also get the hit; records already marked
        // finished are skipped and keep their final state.
        requestInfo?.takeIf { !it.finished }?.run {
            this.bitmapCacheKey = cacheKey
            this.imageSource = "BitmapMemeoryCache"
            this.recordEvent("onBitmapCacheHit")
        }
    }

    override fun onBitmapCacheMiss(cacheKey: CacheKey) {
        // Bitmap缓存未命中
        val requestInfo = PerformanceManager.findBitmapLoadInfo(cacheKey.uriString)
        // Only URLs with a registered request get the miss event.
        if (requestInfo != null) {
            PerformanceManager.recordCacheEvent(cacheKey, "onBitmapCacheMiss")
        }
    }

    override fun registerBitmapMemoryCache(bitmapMemoryCache: MemoryCache<*, *>) {
        // 注册BitmapMemeoryCache
        BitmapLog.logVerbose("DemoApp.registerBitmapMemoryCache(), bitmapMemoryCache = $bitmapMemoryCache")
    }

    override fun onBitmapCachePut(cacheKey: CacheKey) {
        // 将解码后的Bitmap缓存
        if (FasterFresco.infoLevel >= FasterFresco.InfoLevel.DETAIL) {
            BitmapLog.logVerbose("onBitmapCachePut, uri = " + cacheKey.uriString + ", bitmap缓存信息：[ " + FrescoCacheUtils.bitmapMemoryCache.sizeInBytes.formatCount
                    + ", " + FrescoCacheUtils.bitmapMemoryCache.count + " ]")
        }
        PerformanceManager.recordCacheEvent(cacheKey, "onBitmapCachePut")
        // Stores the bitmap cache key on the record; unlike a hit, a put leaves imageSource
        // unchanged.
        PerformanceManager.findBitmapLoadInfo(cacheKey.uriString)?.run { this.bitmapCacheKey = cacheKey }
    }

    override fun onDiskCacheHit(cacheKey: CacheKey) {
        PerformanceManager.findBitmapLoadInfo(cacheKey.uriString)?.let {
            PerformanceManager.recordCacheEvent(cacheKey, "onDiskCacheHit")
            PerformanceManager.findBitmapLoadInfo(cacheKey.uriString)?.imageSource = "DiskCache"
        }
        if (FasterFresco.infoLevel >= FasterFresco.InfoLevel.DETAIL) {
            BitmapLog.logVerbose("onDiskCacheHit, uri = " + cacheKey.uriString)
        }
    }

    override fun onDiskCacheMiss(cacheKey: CacheKey) {
        PerformanceManager.findBitmapLoadInfo(cacheKey.uriString)?.let {
            PerformanceManager.recordCacheEvent(cacheKey, "onDiskCacheMiss")
        }
        if (FasterFresco.infoLevel >= FasterFresco.InfoLevel.DETAIL) {
            BitmapLog.logVerbose("onDiskCacheMiss, uri = " + cacheKey.uriString)
        }
    }

    override fun onDiskCachePut(cacheKey: CacheKey) {
        // There is no lookup first, because recordCacheEvent itself drops the event when no
        // BitmapLoadInfo matches.
        PerformanceManager.recordCacheEvent(cacheKey, "onDiskCachePut")
        if (FasterFresco.infoLevel >= FasterFresco.InfoLevel.DETAIL) {
            BitmapLog.logVerbose("onDiskCachePut, uri = " + cacheKey.uriString)
        }
    }

    override fun onDiskCacheGetFail(cacheKey: CacheKey) {
        PerformanceManager.findBitmapLoadInfo(cacheKey.uriString)?.let {
            PerformanceManager.recordCacheEvent(cacheKey, "onDiskCacheGetFail")
        }
        if (FasterFresco.infoLevel >= FasterFresco.InfoLevel.DETAIL) {
            BitmapLog.logVerbose("onDiskCacheGetFail, uri = " + cacheKey.uriString)
        }
    }

    override fun onStagingAreaHit(cacheKey: CacheKey) {
        PerformanceManager.recordCacheEvent(cacheKey, "onStagingAreaHit")
    }

    override fun registerEncodedMemoryCache(encodedMemoryCache: MemoryCache<*, *>) {
        // 无需处理
    }

    override fun onMemoryCachePut(cacheKey: CacheKey) {
        PerformanceManager.recordCacheEvent(cacheKey, "onMemoryCachePut")
        // Encoded memory cache put: stores the key as encodedCacheKey, the counterpart of the
        // bitmapCacheKey set by bitmap puts.
        PerformanceManager.findBitmapLoadInfo(cacheKey.uriString)?.run { this.encodedCacheKey = cacheKey }

        if (FasterFresco.infoLevel >= FasterFresco.InfoLevel.DETAIL) {
            BitmapLog.logVerbose("onMemoryCachePut, uri = " + cacheKey.uriString + ", encoded缓存信息：[ " + FrescoCacheUtils.encodedMemoryCache.sizeInBytes.formatCount
                    + ", " + FrescoCacheUtils.encodedMemoryCache.count + " ]")
        }
    }

    override fun onMemoryCacheMiss(cacheKey: CacheKey) {
        // EncodedMemoryCache 未命中
        val requestInfo = PerformanceManager.findBitmapLoadInfo(cacheKey.uriString)
        if (requestInfo != null) {
            PerformanceManager.recordCacheEvent(cacheKey, "onMemoryCacheMiss")
        }
    }

    override fun onMemoryCacheHit(cacheKey: CacheKey) {
        // EncodedMemeoryCache命中的回调函数
        PerformanceManager.findBitmapLoadInfo(cacheKey.uriString)?.run {
            this.encodedCacheKey = cacheKey
            // An encoded hit sets imageSource to EncodedMemeoryCache; a later bitmap hit on the
            // same record overwrites it with BitmapMemeoryCache.
            this.imageSource = "EncodedMemeoryCache"
            this.recordEvent("onMemoryCacheHit")
        }
    }
}
