/*
 * Sets Fresco memory-cache sizes in megabytes and builds the MemoryCacheParams for the
 * decoded-bitmap and encoded-image caches. Below SDK 26 the sizes also depend on heap headroom,
 * which is measured once when the object initializes. Property initializers and the init block run
 * in declaration order. So the lazy sizes are first computed either by the debug logging or when
 * bitmapCacheParams is built.
 */
package com.meltezo.bitmap_utils.cache

import android.os.Build
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.meltezo.bitmap_utils.FasterFresco
import com.meltezo.bitmap_utils.log.BitmapLog
import com.meltezo.bitmap_utils.utils.formatCount
import com.meltezo.bitmap_utils.utils.formatLongCount
import com.lorvodex.utils.XYUtilsCenter

object FrescoCacheParamsManager {
    val bitmapMemoryCacheSize: Int = 20
    val encodedImageMemoryCacheSize: Int = 5

    // 类初始化时计算一次的可用内存(MB)
    private val availableMemoryMb: Int =
        (Runtime.getRuntime().maxMemory().toInt() - Runtime.getRuntime().totalMemory().toInt() +
                Runtime.getRuntime().freeMemory().toInt()) / 1048576

    /**
     * Above SDK 25 this is a fixed 130. Otherwise it is availableMemoryMb/4 clamped to 8..80:
     * 362/4 = 90, max(8, 90) = 90, then min(90, 80) = 80.
     */
    private fun computeAlbumBitmapCount(): Int {
        val resultCount = availableMemoryMb / 4
        val roundedCount = Math.max(8, resultCount) //不小于8
        return if (Build.VERSION.SDK_INT > 25) {
            130
        } else {
            Math.min(roundedCount, 80)
        }
    }

    //根据app可用的内存与配置决定bitmap缓存的大小
    private fun computeBitmapCacheCount(): Int {
        // Below SDK 26 the result is min(max(8, available/4), configured, 80). With 362 MB: 90,
        // then min(90, 20) = 20, then min(20, 80) = 20.
        val resultCount = availableMemoryMb / 4
        val roundedCount = Math.max(8, resultCount) //不小于8
        // A negative configured size falls back to 50. The constant 20 never takes this branch.
        val maxBitmapCacheSize = if (bitmapMemoryCacheSize < 0) {
            50
        } else {
            bitmapMemoryCacheSize
        }
        return if (Build.VERSION.SDK_INT > 25) {
            maxBitmapCacheSize
        } else {
            Math.min(
                Math.min(
                    roundedCount,
                    maxBitmapCacheSize
                ), 80
            )
        }
    }

    private fun computeEncodedImageCacheCount(): Int {
        // Clamps the configured size to at most 20 and replaces negatives with 5. The constant 5
        // passes through unchanged.
        val encodedImageCacheCount = if (encodedImageMemoryCacheSize < 0) {
            5
        } else if (encodedImageMemoryCacheSize >= 20) {
            20
        } else {
            encodedImageMemoryCacheSize
        }
        return encodedImageCacheCount
    }

    /**
     * Each size is computed on its first read and then cached for the life of the process.
     */
    val albumMaxBitmapCacheSize: Int by lazy { computeAlbumBitmapCount() }
    val maxBitmapCacheSize: Int by lazy { computeBitmapCacheCount() } //bitmap缓存的最大大小(MB)
    val maxEncodedImageCacheSize: Int by lazy { computeEncodedImageCacheCount() } //encodedImage缓存的最大大小(MB)

    /**
     * In debug builds these logs force the lazy sizes before bitmapCacheParams reads them, but the
     * values are the same either way.
     */
    init {
        if (XYUtilsCenter.isDebug) {
            //Runtime.getRuntime().totalMemory() 当前分配了多少内存，这个值会增长（如果需要并且小于最大值）
            BitmapLog.logVerbose("FrescoCacheUtils, Runtime.getRuntime().totalMemory() = ${Runtime.getRuntime().totalMemory().formatLongCount}")
            //Runtime.getRuntime().freeMemory() 当前还有多少内存没有使用。 从0到totalMemory的值。用来计算已使用内存很有用
            BitmapLog.logVerbose("FrescoCacheUtils, Runtime.getRuntime().freeMemory() = ${Runtime.getRuntime().freeMemory().formatLongCount}")
            //Runtime.getRuntime().maxMemory() 程序可以使用的最大内存数量
            BitmapLog.logVerbose("FrescoCacheUtils, Runtime.getRuntime().maxMemory() = ${Runtime.getRuntime().maxMemory().formatLongCount}")
            BitmapLog.logVerbose("FrescoCacheUtils, use_fresco_threadpool_optimize = ${FasterFresco.isDebug}")

            BitmapLog.logVerbose("FrescoCacheUtils, bitmap_memory_cache_size = $bitmapMemoryCacheSize")
            BitmapLog.logVerbose("FrescoCacheUtils, encoded_image_memory_cache_size = $encodedImageMemoryCacheSize")

            BitmapLog.logVerbose("FrescoCacheUtils, albumMaxBitmapCacheSize = $albumMaxBitmapCacheSize")
            BitmapLog.logVerbose("FrescoCacheUtils, maxBitmapCacheSize = $maxBitmapCacheSize")
            BitmapLog.logVerbose("FrescoCacheUtils, maxEncodedImageCacheSize = ${maxEncodedImageCacheSize.formatCount}") //有20上限
        }
    }

    /**
     * With 20 MB this gives 20971520 bytes for both the cache and the eviction queue. The last
     * argument caps one entry at 10 MB.
     */
    val bitmapCacheParams: MemoryCacheParams = MemoryCacheParams( //内存缓存，主要用于缓存bitmap
        maxBitmapCacheSize * 1024 * 1024,  //允许所有缓存条目总大小
        380,  //允许的最大条目数
        maxBitmapCacheSize * 1024 * 1024,  //驱逐队列的最大总大小
        5000,  //驱逐队列的最大条目数
        10485760   //单个缓存条目的最大大小
    )

    /**
     * With 5 MB the total and eviction-queue limits are each 5242880 bytes.
     */
    val encodedImageCacheParams: MemoryCacheParams = MemoryCacheParams(
        maxEncodedImageCacheSize * 1024 * 1024,  // 允许所有缓存条目总大小(有20上限)
        380, // Max cache entries
        maxEncodedImageCacheSize * 1024 * 1024,
        5000, // 驱逐队列的最大条目数
        10485760 // 单个缓存条目的最大大小
    )
}
