/*
 * Reads Fresco's in-memory caches and, through reflection, rewrites the size limits of the bitmap
 * cache while the app runs. tryInitCacheField must run first: it resolves the Field handles kept
 * in the volatile fields and unlocks them for writing, and setBitmapMemoryCacheSize makes no
 * change while any of those handles is missing. Each resize stores the previous limit so
 * restoreLastBitmapMemoryCacheSize can put it back. Setup and resize lock the same object monitor,
 * so they never run at the same time. The describe helpers only read the pipeline config to build
 * log text.
 */
package com.meltezo.bitmap_utils.utils

import com.facebook.cache.common.CacheKey
import com.facebook.common.memory.PooledByteBuffer
import com.facebook.common.references.CloseableReference
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.cache.CountingMemoryCache
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.image.CloseableImage
import com.meltezo.bitmap_utils.log.BitmapLog
import com.lorvodex.utils.annotation.TryCatchReviewed

import java.lang.reflect.Field

internal object FrescoCacheUtils {
    /**
     * Holds the previous bitmap cache limit in MB; it stays -1 until setBitmapMemoryCacheSize
     * first reads the old limit.
     */
    private var mLastBitmapMemoryCacheSize = -1
    /**
     * Fetched from the pipeline singleton on every access, through an unchecked cast.
     */
    val bitmapMemoryCache: CountingMemoryCache<CacheKey, CloseableImage>
        get() = (ImagePipelineFactory.getInstance().bitmapCountingMemoryCache as CountingMemoryCache<CacheKey, CloseableImage>)
    val encodedMemoryCache: CountingMemoryCache<CacheKey, PooledByteBuffer>
        get() = (ImagePipelineFactory.getInstance().encodedCountingMemoryCache as CountingMemoryCache<CacheKey, PooledByteBuffer>)

    fun describeBitmapMemoryCache(): String {
        val sParams = Fresco.getImagePipeline().config.bitmapMemoryCacheParamsSupplier.get()
        // Describes the params the config supplier returns at this moment; the !! throws if the
        // supplier yields null.
        return describeParams(sParams!!)
    }

    private fun describeParams(params: MemoryCacheParams): String {
        // Byte sizes go through formatCount, as in "maxCacheSize = 67_108_864", while entry counts
        // print as plain numbers.
        return "[ maxCacheSize = " + params.maxCacheSize.formatCount +
                ", maxCacheEntries = " + params.maxCacheEntries +
                ", maxCacheEntrySize = " + params.maxCacheEntrySize.formatCount +
                ", maxEvictionQueueSize = " + params.maxEvictionQueueSize.formatCount +
                ", maxEvictionQueueEntries = " + params.maxEvictionQueueEntries + " ]"
    }

    @TryCatchReviewed
    fun getEncodedCacheSize(cacheKey: CacheKey): Int {
        val pooledByteBufferSize = try {
            val ref: CloseableReference<PooledByteBuffer>? = encodedMemoryCache.get(cacheKey)
            // use closes the reference once the size is read, so this lookup keeps no hold on the
            // cache entry. A missing key gives null and then -1, and any exception also gives -1.
            ref?.use { it.get().size() }
        } catch (e: Exception) {
            BitmapLog.logException("FrescoCacheUtils.getEncodedCacheSize() failed", e)
            return -1
        }
        return pooledByteBufferSize ?: -1
    }

    val encodedMemoryCacheParams: String
        get() {
            val params: MemoryCacheParams? =
                Fresco.getImagePipeline().config.encodedMemoryCacheParamsSupplier.get()
            return describeParams(params!!)
        }

    fun restoreLastBitmapMemoryCacheSize() {
        BitmapLog.logVerbose("FrescoCacheUtils.restoreLastBitmapMemoryCacheSize()")
        // With no earlier resize the stored value is -1, which setBitmapMemoryCacheSize refuses,
        // so the cache stays as it is.
        setBitmapMemoryCacheSize(mLastBitmapMemoryCacheSize)
    }

    @Deprecated("")
    @Synchronized
    @TryCatchReviewed
    fun setBitmapMemoryCacheSize(cacheSize: Int) {
        val startTime = System.nanoTime()
        BitmapLog.logVerbose("FrescoCacheUtils.setBitmapMemoryCacheSize(), cacheSize = $cacheSize")
        // cacheSize is in MB. The call does nothing until tryInitCacheField has resolved all three
        // handles, and it refuses negative sizes such as the initial -1.
        if (mMaxCacheSizeField == null || mMemoryCacheParamsField == null
            || mMaxEvictionQueueSizeField == null || cacheSize < 0
        ) {
            BitmapLog.logError("FrescoCacheUtils.setBitmapMemoryCacheSize(), mMaxCacheSizeField == null || cacheSize < 0 is true")
            return
        }
        try {
            val bitmapMemoryCacheParams =
                mMemoryCacheParamsField!![bitmapMemoryCache] as MemoryCacheParams
            // A size of 64 gives 67_108_864 bytes; the Int product stays in range only for sizes
            // up to 2047.
            val convertCacheSize = cacheSize * MbSize
            // Integer division truncates, so an old limit of 100_000_000 bytes is stored as 95.
            mLastBitmapMemoryCacheSize = bitmapMemoryCacheParams.maxCacheSize / MbSize
            mMaxCacheSizeField?.set(bitmapMemoryCacheParams, convertCacheSize)
            // A size of 0 sets the cache limit to 0 but leaves the eviction queue limit unchanged.
            if (cacheSize != 0) {
                mMaxEvictionQueueSizeField?.set(bitmapMemoryCacheParams, MbSize * cacheSize)
            }
            BitmapLog.logVerbose(
                "FrescoCacheUtils.setBitmapMemoryCacheSize(), mLastBitmapMemoryCacheSize = " + mLastBitmapMemoryCacheSize +
                        ", bitmapMemoryCacheParams.maxCacheSize = " + bitmapMemoryCacheParams.maxCacheSize.formatCount +
                        ", spendTime = " + (System.nanoTime() - startTime) / 1000 + " 微秒"
            )
        } catch (e: Exception) {
            // Reflection failures are logged rather than thrown, so callers never see an error.
            BitmapLog.logException(
                "FrescoCacheUtils.setBitmapMemoryCacheSize() failed, cacheSize: $cacheSize",
                e
            )
        }
    }

    /**
     * 1_048_576 bytes per MB, used for the conversion in both directions.
     */
    private const val MbSize = 1024 * 1024
    /**
     * Written only inside tryInitCacheField under the object lock, like the handle fields below.
     */
    @Volatile
    private var mHasFieldInit = false
    @Volatile
    private var mMaxCacheSizeField: Field? = null
    @Volatile
    private var mMemoryCacheParamsField: Field? = null
    @Volatile
    private var accessFlagsField: Field? = null
    @Volatile
    private var mMaxEvictionQueueSizeField: Field? = null
    private var initialCacheParams = -1

    @TryCatchReviewed
    fun tryInitCacheField() {
        synchronized(this) {
            BitmapLog.logVerbose("FrescoCacheUtils.tryInitCacheField() start, mHasFieldInit = $mHasFieldInit")
            val startTime = System.nanoTime()
            // Once the flag is set, later calls return at once. Otherwise only the handles that
            // are still null are looked up again, so a retry after a partial failure keeps those
            // already found.
            if (mHasFieldInit) return
            try {
                if (accessFlagsField == null) {
                    // Field's own accessFlags member is made accessible so the setInt calls below
                    // can rewrite the modifier bits of the other Field objects.
                    val declaredField = Field::class.java.getDeclaredField("accessFlags")
                    if (declaredField == null) {
                        BitmapLog.logError("FrescoCacheUtils.tryInitCacheField(), modifersField is null")
                        return
                    }
                    declaredField.isAccessible = true
                    accessFlagsField = declaredField
                }
                if (mMemoryCacheParamsField == null) {
                    // Points at the MemoryCacheParams object the counting cache holds, so
                    // setBitmapMemoryCacheSize can read that object from the live cache.
                    val declaredField = CountingMemoryCache::class.java.getDeclaredField("mMemoryCacheParams")
                    if (declaredField == null) {
                        BitmapLog.logError("FrescoCacheUtils.tryInitCacheField(), memoryCacheParamsField is null")
                        return
                    }
                    declaredField.isAccessible = true
                    // Clear the final modifier so the field can be written via reflection
                    accessFlagsField?.setInt(declaredField, declaredField.modifiers and 16.inv())
                    mMemoryCacheParamsField = declaredField
                }
                if (mMaxCacheSizeField == null) {
                    val declaredField = MemoryCacheParams::class.java.getDeclaredField("maxCacheSize")
                    if (declaredField == null) {
                        BitmapLog.logError("FrescoCacheUtils.tryInitCacheField(), maxCacheSizeField is null")
                        return
                    }
                    // Applies the same mask to maxCacheSize so setBitmapMemoryCacheSize can
                    // overwrite it on an existing params object.
                    accessFlagsField?.setInt(declaredField, declaredField.modifiers and 16.inv())
                    declaredField.isAccessible = true
                    mMaxCacheSizeField = declaredField
                }
                if (mMaxEvictionQueueSizeField == null) {
                    val declaredField = MemoryCacheParams::class.java.getDeclaredField("maxEvictionQueueSize")
                    if (declaredField == null) {
                        BitmapLog.logError("FrescoCacheUtils.tryInitCacheField(), maxEvictionQueueSizeField is null")
                        return
                    }
                    accessFlagsField?.setInt(
                        declaredField,
                        declaredField.modifiers and 16.inv()
                    )
                    declaredField.isAccessible = true
                    mMaxEvictionQueueSizeField = declaredField
                }
            } catch (e: Exception) {
                // The exception is logged and swallowed; the flag computed next, not a throw,
                // tells whether setup finished.
                BitmapLog.logException("FrescoCacheUtils.tryInitCacheField() failed", e)
            }
            mHasFieldInit =
                !(accessFlagsField == null || mMemoryCacheParamsField == null || mMaxCacheSizeField == null)
            val spendTime = (System.nanoTime() - startTime) / 1000
            BitmapLog.logVerbose("FrescoCacheUtils.tryInitCacheField() end, mHasFieldInit = $mHasFieldInit, spendTime = $spendTime 微秒")
        }
    }
}
