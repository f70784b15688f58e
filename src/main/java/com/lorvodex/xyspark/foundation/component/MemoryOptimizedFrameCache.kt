/*
 * Caches decoded frames for a bitmap-based animation. The frame last rendered is held in
 * currentFrame, and frames decoded ahead of time sit in pendingFrames, keyed by frame number.
 * Frames dropped from either place go into a bounded recycle queue, and its entries can be handed
 * back as bitmaps to reuse. Stored bitmap references are wrapped as CloseableStaticBitmap images,
 * and outgoing ones are unwrapped by extractBitmap, which closes the image reference it is given.
 * Each newly rendered frame first trims pendingFrames around its position, then replaces the
 * current frame, and all state changes run under the instance lock.
 */
package com.lorvodex.xyspark.foundation.component

import android.graphics.Bitmap
import androidx.annotation.VisibleForTesting
import com.facebook.common.logging.FLog
import com.facebook.common.references.CloseableReference
import com.facebook.fresco.animation.bitmap.BitmapFrameCache
import com.facebook.fresco.animation.bitmap.wrapper.AnimatedDrawableBackendAnimationInformation
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.image.ImmutableQualityInfo
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * 内存优化的帧缓存实现
 * (Memory optimized frame cache)
 */
class MemoryOptimizedFrameCache(
    private val allowPoolFallback: Boolean,
    private val cacheSize: Int,
    private val information: AnimatedDrawableBackendAnimationInformation
) : BitmapFrameCache {

    /**
     * The frame last passed to onFrameRendered stays owned here until it is moved to recycleQueue
     * or closed by clear; an index of -1 means no frame is held.
     */
    private var currentFrame: CloseableReference<CloseableImage>? = null
    private var currentFrameIndex = -1
    /**
     * Holds frames reported by onFramePrepared, and only this map answers contains; trimCache
     * decides which entries survive.
     */
    private val pendingFrames = HashMap<Int, CloseableReference<CloseableImage>>()
    /**
     * Capacity is never below 2, so a cacheSize of 0 or 1 still yields a queue of 2.
     */
    private val recycleQueue = BoundedReferenceQueue(maxOf(cacheSize, 2))
    private val logTag = "dian-MemoryOptimizedFrameCache"

    /**
     * Read once from the animation information, on first use in trimCache.
     */
    val maxFrame by lazy { information.frameCount }

    @Synchronized
    override fun onFrameRendered(
        frameNumber: Int, 
        bitmapReference: CloseableReference<Bitmap>, 
        frameType: Int
    ) {
        // Rendering the frame already held changes nothing, and the incoming reference is neither
        // wrapped nor stored.
        if (frameNumber == currentFrameIndex) {
            return
        }

        // Trimming runs before the swap, so the pending copy at the new position is closed and
        // frames outside the window are recycled.
        trimCache(frameNumber)
        val imageRef = wrapBitmap(bitmapReference) ?: return
        // The previous frame is not closed directly: it goes into the recycle queue, and only what
        // addAndEvict returns is closed.
        currentFrame?.let { current ->
            val recycled = recycleQueue.addAndEvict(current)
            CloseableReference.closeSafely(recycled)
        }
        currentFrame = imageRef
        currentFrameIndex = frameNumber
    }

    @Synchronized
    override fun getBitmapToReuseForFrame(
        frameNumber: Int, 
        targetWidth: Int, 
        targetHeight: Int
    ): CloseableReference<Bitmap>? {
        // Without pool fallback no bitmap is offered, so the caller must allocate its own.
        if (!allowPoolFallback) {
            return null
        }

        // The polled image reference passes to extractBitmap, which closes it and returns a
        // separate reference to its bitmap.
        val recycled = recycleQueue.poll() ?: return null
        return extractBitmap(recycled)
    }

    @Synchronized
    override fun contains(frameNumber: Int): Boolean {
        // currentFrame is not consulted, so the frame just rendered reports false once trimCache
        // has removed it from pendingFrames.
        return pendingFrames.containsKey(frameNumber)
    }

    @Synchronized
    override fun clear() {
        // 释放当前帧
        (currentFrame)?.let { CloseableReference.closeSafely(currentFrame) }
        currentFrame = null

        currentFrameIndex = -1

        // 释放所有缓存帧
        for (entry in pendingFrames.entries) {
            CloseableReference.closeSafely(entry.value)
        }
        pendingFrames.clear()

        // Queued frames are closed before the queue is emptied, so none stay open after a reset.
        for (frame in recycleQueue) {
            CloseableReference.closeSafely(frame)
        }
        recycleQueue.clear()
    }

    @Synchronized
    override fun getFallbackFrame(frameNumber: Int): CloseableReference<Bitmap>? {
        // Cloning first keeps the cache's own reference open, because extractBitmap closes
        // whatever it receives.
        val frame = CloseableReference.cloneOrNull(currentFrame)
        return extractBitmap(frame)
    }

    @Synchronized
    override fun onFramePrepared(
        frameNumber: Int, 
        bitmapReference: CloseableReference<Bitmap>, 
        frameType: Int
    ) {
        val imageRef = wrapBitmap(bitmapReference) ?: return
        // An invalid wrapper is closed and not stored, which leaves any existing entry for that
        // frame in place.
        if (CloseableReference.isValid(imageRef)) {
            // An older entry for the same frame is closed before being replaced, so duplicates
            // never leak.
            CloseableReference.closeSafely(pendingFrames[frameNumber])
            pendingFrames[frameNumber] = imageRef
            FLog.v(logTag, "cachePreparedFrame(%d) cached. Pending frames: %s", frameNumber, pendingFrames)
        } else {
            CloseableReference.closeSafely(imageRef)
        }
    }

    @Synchronized
    override fun getCachedFrame(frameNumber: Int): CloseableReference<Bitmap>? {
        // The current frame is used only when its index matches and it is still valid. Otherwise
        // pendingFrames is looked up, and a miss yields null through cloneOrNull and
        // extractBitmap.
        val frame = if (frameNumber == currentFrameIndex && CloseableReference.isValid(currentFrame)) {
            CloseableReference.cloneOrNull(currentFrame)
        } else {
            CloseableReference.cloneOrNull(pendingFrames[frameNumber])
        }
        return extractBitmap(frame)
    }

    @Synchronized
    override fun getSizeInBytes(): Int {
        // Only the current and pending frames are counted; frames waiting in the recycle queue add
        // nothing.
        val current = if (CloseableReference.isValid(currentFrame)) currentFrame!!.get().sizeInBytes else 0
        return current + pendingFrames.values.sumOf { if (CloseableReference.isValid(it)) it.get().sizeInBytes else 0 }
    }

    override fun setFrameCacheListener(frameCacheListener: BitmapFrameCache.FrameCacheListener) {
        // 帧的缓存与淘汰不向外通知
    }

    /**
     * 清理缓存，只保留指定范围内的帧
     */
    @Synchronized
    fun trimCache(position: Int) {
        // 清理当前位置的待处理帧
        CloseableReference.closeSafely(pendingFrames.remove(position))

        // Example with cacheSize 3 and maxFrame 10: at position 5, upperBound is 8 and
        // reachedMaxFrame is false, so frames 0 to 2 and 6 to 8 stay while 3, 4 and 9 go. At
        // position 8, reachedMaxFrame is true, so every frame below 8 goes and 9 stays.
        val reachedMaxFrame = position >= maxFrame - cacheSize
        val upperBound = position + cacheSize
        
        // 找出需要释放的帧
        val framesToDiscard = LinkedHashMap<Int, CloseableReference<CloseableImage>>()
        // Discards are collected first and removed in a second loop, since removing from
        // pendingFrames while iterating its entries would throw ConcurrentModificationException.
        for (entry in pendingFrames.entries) {
            val frameNumber = entry.key
            val shouldDiscard = (frameNumber > upperBound || 
                                frameNumber == position || 
                                (frameNumber < position && frameNumber > cacheSize - 1) || 
                                (frameNumber < position && reachedMaxFrame))
            
            if (shouldDiscard) {
                framesToDiscard[entry.key] = entry.value
            }
        }
        
        // 释放找出的帧
        for (entry in framesToDiscard.entries) {
            // Trimmed frames are offered to the recycle queue instead of being closed outright.
            pendingFrames.remove(entry.key)?.let { frame ->
                val recycled = recycleQueue.addAndEvict(frame)
                CloseableReference.closeSafely(recycled)
            }
        }
    }

    companion object {
        @VisibleForTesting
        fun extractBitmap(imageRef: CloseableReference<CloseableImage>?): CloseableReference<Bitmap>? {
            try {
                // Only a CloseableStaticBitmap carries a bitmap to hand out, so an invalid
                // reference or any other image type gives null.
                if (!CloseableReference.isValid(imageRef) || imageRef?.get() !is CloseableStaticBitmap) {
                    return null
                }
                val bitmapImage = imageRef.get() as? CloseableStaticBitmap ?: return null
                return bitmapImage.cloneUnderlyingBitmapReference()
            } finally {
                // This runs on every path, so the caller's image reference is always consumed
                // whether or not a bitmap comes back.
                CloseableReference.closeSafely(imageRef)
            }
        }

        /**
         * The bitmap reference is wrapped with full quality info so it can be stored alongside
         * other CloseableImage references.
         */
        private fun wrapBitmap(bitmapRef: CloseableReference<Bitmap>): CloseableReference<CloseableImage>? {
            return CloseableReference.of(
                CloseableStaticBitmap(
                    bitmapRef,
                    ImmutableQualityInfo.FULL_QUALITY,
                    0
                )
            )
        }
    }
}
