package com.meltezo.bitmap_utils.animated.cache

import android.graphics.Bitmap
import com.facebook.common.internal.VisibleForTesting
import com.facebook.common.logging.FLog
import com.facebook.common.references.CloseableReference
import com.facebook.fresco.animation.bitmap.BitmapFrameCache
import com.facebook.fresco.animation.bitmap.wrapper.AnimatedDrawableBackendAnimationInformation
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.image.ImmutableQualityInfo
import javax.annotation.concurrent.GuardedBy

/**
 * Holds one current frame, prepared frames keyed by frame number, and a bounded queue of retired
 * frames whose bitmaps can be handed back for reuse.
 */
class FrescoMemoryFixedFrameCache(
    private val mEnableBitmapReusing: Boolean,
    private val maxCacheSize: Int,
    private val information: AnimatedDrawableBackendAnimationInformation
) : BitmapFrameCache {

    private val TAG = "FrescoMemoryFixedFrameCache" + this.hashCode()

    // accessed only in synchronized blocks
    @GuardedBy("this")
    private val pendingFrames = HashMap<Int, CloseableReference<CloseableImage>>()

    @GuardedBy("this")
    private var currentFrame: CloseableReference<CloseableImage>? = null

    /**
     * -1 means no current frame, so no real frame number matches it after clear().
     */
    private var currentFrameNumber = -1
    private val maxFrameNumber by lazy { information.a() }

    /**
     * The queue always holds at least 2 entries. For example, a maxCacheSize of 0 or 1 still gives
     * a capacity of 2.
     */
    private val frameQueue = FrescoMemoryFixedLimitQueue<CloseableReference<CloseableImage>>(
        Math.max(
            maxCacheSize,
            2
        )
    )


    @Synchronized
    override fun clear() {
        CloseableReference.h(currentFrame)
        currentFrame = null
        currentFrameNumber = -1

        pendingFrames.forEach {
            CloseableReference.h(it.value)
        }
        pendingFrames.clear()

        frameQueue.forEach { CloseableReference.h(it) }
        frameQueue.clear()
    }

    @Synchronized
    override fun c(frameNumber: Int): Boolean {
        return pendingFrames.containsKey(frameNumber)
    }

    @Synchronized
    override fun f(frameNumber: Int): CloseableReference<Bitmap>? {
        // A match with the current frame takes precedence over a prepared entry with the same
        // number.
        val cachedFrameCopyBitmapReference: CloseableReference<CloseableImage>? =
            if (frameNumber == currentFrameNumber && CloseableReference.x(
                    currentFrame
                )
            ) {
                CloseableReference.d(currentFrame)
            } else {
                CloseableReference.d(pendingFrames[frameNumber])
            }
        return extractBitmap(
            cachedFrameCopyBitmapReference
        )
    }

    @Synchronized
    override fun g(
        frameNumber: Int,
        bitmapReference: CloseableReference<Bitmap>,
        frameType: Int
    ) {
        val imageReference = wrapBitmap(bitmapReference) ?: return

        if (CloseableReference.x(imageReference)) {
            // Any earlier entry stored under the same frame number is passed to
            // CloseableReference.h rather than left unreferenced.
            CloseableReference.h(pendingFrames.put(frameNumber, imageReference))
            FLog.C(
                TAG,
                "cachePreparedFrame(%d) cached. Pending frames: %s",
                frameNumber,
                pendingFrames
            )
        }
    }

    @Synchronized
    override fun d(
        frameNumber: Int,
        bitmapReference: CloseableReference<Bitmap>,
        frameType: Int
    ) {
        // The frame is already the current one
        if (frameNumber == currentFrameNumber) {
            return
        }
        // Eviction runs before the new bitmap is wrapped, so it also happens when wrapping yields
        // null.
        evictFrames(frameNumber)

        val imageReference = wrapBitmap(bitmapReference)

        if (imageReference != null) {
            currentFrame?.let {
                // offer fails once the queue holds maxSize entries. The outgoing current frame is
                // then passed to h instead of being kept for reuse.
                if (!frameQueue.offer(it)) {
                    CloseableReference.h(currentFrame)
                }
            }

            currentFrame = imageReference
            currentFrameNumber = frameNumber
        }

    }

    @Synchronized
    override fun e(frameNumber: Int): CloseableReference<Bitmap>? {
        return extractBitmap(CloseableReference.d(currentFrame))
    }

    /**
     * Does recycling of the frames that are currently not cached.
     */
    @Synchronized
    private fun evictFrames(frameNumber: Int) {
        // Drop the prepared copy of the frame that is rendered now
        pendingFrames[frameNumber]?.let {
            pendingFrames.remove(frameNumber)
            CloseableReference.h(it)
        }
        // Evicting all but the next maxCacheSize frames
        val firstCachedFrameExclusive = frameNumber + maxCacheSize
        // Near the end of the loop, frames from the start are kept as well
        val isSeamlessAnimationInLoop = frameNumber >= maxFrameNumber - maxCacheSize
        val toCacheCurrent =
            mutableMapOf<Int, CloseableReference<CloseableImage>>()

        pendingFrames.forEach {
            val pendingFrameNumber = it.key
            val isInCacheWindow = pendingFrameNumber <= firstCachedFrameExclusive &&
                    pendingFrameNumber != frameNumber &&
                    ((pendingFrameNumber >= frameNumber) || pendingFrameNumber <= maxCacheSize - 1) &&
                    ((pendingFrameNumber >= frameNumber) || isSeamlessAnimationInLoop)

            if (!isInCacheWindow) {
                // Entries are collected here and removed after the loop, because removing from a
                // HashMap inside forEach throws ConcurrentModificationException.
                toCacheCurrent[it.key] = it.value
            }
        }

        toCacheCurrent.forEach {
            val value = pendingFrames.remove(it.key) ?: return@forEach
            if (!frameQueue.offer(value)) {
                CloseableReference.h(value)
            }
        }
    }


    @Synchronized
    override fun h(frameNumber: Int, width: Int, height: Int): CloseableReference<Bitmap>? {

        // With reuse disabled nothing is taken from the queue, so queued frames stay until
        // clear().
        if (!mEnableBitmapReusing) return null

        return extractBitmap(frameQueue.poll())
    }

    companion object {

        @VisibleForTesting
        fun extractBitmap(closeableImage: CloseableReference<CloseableImage>?): CloseableReference<Bitmap>? {
            try {
                if (CloseableReference.x(closeableImage) &&
                    closeableImage?.s() is CloseableStaticBitmap
                ) {
                    val bitmapImage = closeableImage?.s() as? CloseableStaticBitmap
                    return bitmapImage?.f()
                }
                return null
            } finally {
                CloseableReference.h(closeableImage)
            }
        }

        private fun wrapBitmap(bitmapReference: CloseableReference<Bitmap>): CloseableReference<CloseableImage>? {
            return CloseableReference.y(
                CloseableStaticBitmap(
                    bitmapReference, ImmutableQualityInfo.d, 0
                )
            )
        }

    }
}
