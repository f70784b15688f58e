/*
 * Implements Fresco's MemoryCache by storing copies of static bitmaps in a MyCountingLruMap, keyed
 * by CacheKey and sized by each bitmap's allocation byte count. cache copies the bitmap and
 * returns a new reference around the copy. get wraps a hit in a fresh CloseableStaticBitmap. The
 * releaser only logs, so closing a returned reference never recycles a cached bitmap. trim
 * temporarily lowers the map's byte limit to shed entries.
 */
package com.meltezo.bitmap_utils.cache;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.Predicate;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.references.ResourceReleaser;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.cache.ValueDescriptor;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.meltezo.bitmap_utils.log.BitmapLog;

/**
 * 基于 MyCountingLruMap 的 Bitmap 内存缓存
 */


public class MyMemoryCache implements MemoryCache<CacheKey, CloseableImage>, MemoryTrimmable {

    /**
     * cacheParams and countingLruMap have no initializer here and must be set before any method is
     * called.
     */
    public MemoryCacheParams cacheParams;

    public MyCountingLruMap<CacheKey, Bitmap> countingLruMap;

    public static ValueDescriptor<Bitmap> bitmapSizeDescriptor = bitmap -> getBitmapSize(bitmap);

    public static ResourceReleaser bitmapReleaser = value -> releaseBitmap(value);

    @Override
    @Nullable
    public CloseableReference<CloseableImage> cache(CacheKey paramCacheKey, CloseableReference<CloseableImage> paramCloseableReference) {
        BitmapLog.logVerbose("MyMemoryCache.cache(), 1, getCount() = " + this.getCount3());
        // Entries bigger than maxCacheEntrySize are refused with null, and nothing is stored.
        if (getImageSize(paramCloseableReference.get()) > this.cacheParams.maxCacheEntrySize)
            return null;

        BitmapLog.logVerbose("MyMemoryCache.cache(), 2");

        Bitmap bitmapToCache = null;
        CloseableStaticBitmap wrapperCloseableBitmap = null;
        CloseableImage image = paramCloseableReference.get();
        // Only CloseableStaticBitmap images are cached; for any other image type, the method
        // returns null.
        if (image instanceof CloseableStaticBitmap) {
            BitmapLog.logVerbose("MyMemoryCache.cache(), 3");
            Bitmap underlyingBitmap = ((CloseableStaticBitmap) image).getUnderlyingBitmap();
            // The copy keeps the source config and is immutable, so the cached pixels stay
            // independent of the caller's bitmap.
            bitmapToCache = underlyingBitmap == null ? null : underlyingBitmap.copy(underlyingBitmap.getConfig(), false);
            if (bitmapToCache != null) {
                BitmapLog.logVerbose("MyMemoryCache.cache(), 4");
                // A copy of the Bitmap is stored, not paramCloseableReference, so the caller keeps
                // ownership of its reference.
                this.countingLruMap.put(paramCacheKey, bitmapToCache);
            }

            // 包装 bitmapToCache
            wrapperCloseableBitmap = new CloseableStaticBitmap(bitmapToCache, bitmapReleaser, ImmutableQualityInfo.FULL_QUALITY, 0);
        }
        if (wrapperCloseableBitmap != null)
            return CloseableReference.of(wrapperCloseableBitmap, bitmapReleaser);
        return null;
    }

    @Override
    public int removeAll(Predicate<CacheKey> paramPredicate) {
        BitmapLog.logVerbose("MyMemoryCache.removeAll()");
        // Returns how many entries matched the predicate and were removed.
        return this.countingLruMap.removeAll(paramPredicate).size();
    }

    @Override
    public boolean contains(Predicate<CacheKey> paramPredicate) {
        // A null predicate counts every entry, so in that case this reports whether the cache
        // holds anything.
        return !this.countingLruMap.filterEntries(paramPredicate).isEmpty();
    }

    @Nullable
    @Override
    public CloseableReference<CloseableImage> get(CacheKey paramCacheKey) {
        BitmapLog.logVerbose("MyMemoryCache.get(), 1, getCount() = " + this.getCount3());
        Bitmap bitmap = this.countingLruMap.get2(paramCacheKey);
        if (bitmap == null) {
            BitmapLog.logVerbose("MyMemoryCache.get(), 2, 缓存没有命中");
            return null;
        }
        BitmapLog.logVerbose("MyMemoryCache.get(), 3, 缓存命中");
        // Each hit gets a new wrapper around the same cached Bitmap, so all callers share those
        // pixels.
        return CloseableReference.of(new CloseableStaticBitmap(bitmap, bitmapReleaser, ImmutableQualityInfo.FULL_QUALITY, 0), bitmapReleaser);
    }

    public int getCount3() {
        return this.countingLruMap.getCount2();
    }

    public static int getBitmapSize(Bitmap bitmap) {
        // getAllocationByteCount can exceed the pixel data size when a bitmap reuses a larger
        // buffer.
        return bitmap.getAllocationByteCount();
    }

    /**
     * 只记录日志，不回收 bitmap
     */
    public static void releaseBitmap(Object o) {
        BitmapLog.logVerbose("MyMemoryCache.ResourceReleaser.release bitmap");
    }

    public final int getImageSize(CloseableImage closeableImage){
        return closeableImage.getSizeInBytes();
    }
    @Override
    public void probe(CacheKey paramCacheKey) {
        // The result is discarded, so the only effect is whatever the lookup itself does inside
        // MyLruMap.
        this.countingLruMap.get2(paramCacheKey);
    }

    @Override
    public boolean contains(CacheKey paramCacheKey) {
        return this.countingLruMap.get2(paramCacheKey) != null;
    }

    @Override
    public int getCount() {
        return this.countingLruMap.getCount2();
    }

    @Override
    public int getSizeInBytes() {
        return this.countingLruMap.sizeInBytes;
    }

    /**
     * Drops the eldest bitmaps until the suggested share of the bytes is freed.
     */
    @Override
    public void trim(MemoryTrimType trimType) {
        // Locking the map's monitor, the same one its synchronized methods use, keeps put and
        // removeAll out while maxSize holds the lowered value.
        synchronized (this.countingLruMap) {
            int maxSize = this.countingLruMap.maxSize;
            // The limit becomes the bytes to keep. With 1000 bytes held and a suggested ratio of
            // 0.4, maxSize is 600 until trimToSize finishes, and then the old limit is restored.
            this.countingLruMap.maxSize = (int) (this.countingLruMap.sizeInBytes * (1 - trimType.getSuggestedTrimRatio()));
            this.countingLruMap.trimToSize();
            this.countingLruMap.maxSize = maxSize;
        }
    }

    @Nullable
    @Override
    public String getDebugData() {
        return "MyMemoryCache count=" + getCount() + ", sizeInBytes=" + getSizeInBytes();
    }
}
