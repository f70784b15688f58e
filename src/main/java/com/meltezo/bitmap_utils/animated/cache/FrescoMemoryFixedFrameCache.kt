/*
 * Keeps decoded animation frames in three groups: the frame on screen, frames prepared ahead keyed
 * by frame number, and a bounded queue of retired frames whose bitmaps can be reused. Prepared
 * frames enter through onFramePrepared; onFrameRendered makes a frame current, offers the previous
 * current frame to the queue and moves pending frames outside the window ahead into the queue too.
 * Lookups clone references, so callers own and must close what they get back, and anything the
 * full queue refuses is closed. Every method that reads or changes this state synchronizes on the
 * instance.
 */
package com.meltezo.bitmap_utils.animated.cache

import android.graphics.Bitmap
import androidx.annotation.VisibleForTesting
import com.facebook.common.logging.FLog
import com.facebook.common.references.CloseableReference
import com.facebook.fresco.animation.bitmap.BitmapFrameCache
import com.facebook.fresco.animation.bitmap.wrapper.AnimatedDrawableBackendAnimationInformation
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.image.ImmutableQualityInfo
import javax.annotation.concurrent.GuardedBy

class FrescoMemoryFixedFrameCache(
    private val mEnableBitmapReusing: Boolean,
    private val maxCacheSize: Int,
    private val information: AnimatedDrawableBackendAnimationInformation
) : BitmapFrameCache {

    /**
     * The hash code keeps the log tags of separate cache instances apart.
     */
    private val TAG = "FrescoMemoryFixedFrameCache" + this.hashCode()

    // accessed only in synchronized blocks
    @GuardedBy("this")
    private val pendingFrames = HashMap<Int, CloseableReference<CloseableImage>>()

    @GuardedBy("this")
    private var currentFrame: CloseableReference<CloseableImage>? = null

    /**
     * -1 matches no real frame, so the first rendered frame is never skipped as already current.
     */
    private var currentFrameNumber = -1
    private val maxFrameNumber by lazy { information.frameCount }

    /**
     * Holds at least two entries even when maxCacheSize is 0 or 1.
     */
    private val frameQueue = FrescoMemoryFixedLimitQueue<CloseableReference<CloseableImage>>(
        Math.max(
            maxCacheSize,
            2
        )
    )


    @Synchronized
    override fun clear() {
        CloseableReference.closeSafely(currentFrame)
        currentFrame = null
        // Resetting the number means the next onFrameRendered call is not skipped, even for the
        // frame that was current before.
        currentFrameNumber = -1

        pendingFrames.forEach {
            CloseableReference.closeSafely(it.value)
        }
        pendingFrames.clear()

        frameQueue.forEach { CloseableReference.closeSafely(it) }
        frameQueue.clear()
    }

    @Synchronized
    override fun contains(frameNumber: Int): Boolean {
        // Only prepared frames count; the current frame is not checked here.
        return pendingFrames.containsKey(frameNumber)
    }

    @Synchronized
    override fun getCachedFrame(frameNumber: Int): CloseableReference<Bitmap>? {
        // Both branches clone, so the stored references stay open; extractBitmap then closes the
        // clone and returns a new bitmap reference that the caller must close.
        val cachedFrameCopyBitmapReference: CloseableReference<CloseableImage>? =
            if (frameNumber == currentFrameNumber && CloseableReference.isValid(
                    currentFrame
                )
            ) {
                CloseableReference.cloneOrNull(currentFrame)
            } else {
                CloseableReference.cloneOrNull(pendingFrames[frameNumber])
            }
        return extractBitmap(
            cachedFrameCopyBitmapReference
        )
    }

    @Synchronized
    override fun onFramePrepared(
        frameNumber: Int,
        bitmapReference: CloseableReference<Bitmap>,
        frameType: Int
    ) {
        val imageReference = wrapBitmap(bitmapReference) ?: return

        if (CloseableReference.isValid(imageReference)) {
            // Any earlier entry stored under the same frame number is passed to
            // CloseableReference.closeSafely rather than left unreferenced.
            CloseableReference.closeSafely(pendingFrames.put(frameNumber, imageReference))
            FLog.v(
                TAG,
                "cachePreparedFrame(%d) cached. Pending frames: %s",
                frameNumber,
                pendingFrames
            )
        }
    }

    @Synchronized
    override fun onFrameRendered(
        frameNumber: Int,
        bitmapReference: CloseableReference<Bitmap>,
        frameType: Int
    ) {
        // The frame is already the current one
        if (frameNumber == currentFrameNumber) {
            return
        }
        evictFrames(frameNumber)

        val imageReference = wrapBitmap(bitmapReference)

        if (imageReference != null) {
            currentFrame?.let {
                // offer fails once the queue holds maxSize entries. The outgoing current frame is
                // then closed instead of being kept for reuse.
                if (!frameQueue.offer(it)) {
                    CloseableReference.closeSafely(currentFrame)
                }
            }

            currentFrame = imageReference
            currentFrameNumber = frameNumber
        }

    }

    @Synchronized
    override fun getFallbackFrame(frameNumber: Int): CloseableReference<Bitmap>? {
        // frameNumber is ignored; the last rendered frame is returned, or null after clear.
        return extractBitmap(CloseableReference.cloneOrNull(currentFrame))
    }

    /**
     * Does recycling of the frames that are currently not cached.
     */
    @Synchronized
    private fun evictFrames(frameNumber: Int) {
        // Drop the prepared copy of the frame that is rendered now
        pendingFrames[frameNumber]?.let {
            pendingFrames.remove(frameNumber)
            CloseableReference.closeSafely(it)
        }
        // Evicting all but the next maxCacheSize frames
        val firstCachedFrameExclusive = frameNumber + maxCacheSize
        // Near the end of the loop, frames from the start are kept as well
        val isSeamlessAnimationInLoop = frameNumber >= maxFrameNumber - maxCacheSize
        val toCacheCurrent =
            mutableMapOf<Int, CloseableReference<CloseableImage>>()

        pendingFrames.forEach {
            val pendingFrameNumber = it.key
            // With maxCacheSize 3, 10 frames and frame 8 rendered, the bound is 11 and the loop
            // flag is set (8 >= 7): pending 9 stays, pending 2 stays because 2 <= 2 and the flag
            // holds, pending 5 leaves. With frame 3 rendered, the bound is 6 and is inclusive, so
            // pending 6 stays, while pending 1 leaves because the flag is false (3 < 7).
            val isInCacheWindow = pendingFrameNumber <= firstCachedFrameExclusive &&
                    pendingFrameNumber != frameNumber &&
                    ((pendingFrameNumber >= frameNumber) || pendingFrameNumber <= maxCacheSize - 1) &&
                    ((pendingFrameNumber >= frameNumber) || isSeamlessAnimationInLoop)

            if (!isInCacheWindow) {
                // Entries are only collected here and removed afterwards, since removing from the
                // HashMap while iterating it would throw ConcurrentModificationException.
                toCacheCurrent[it.key] = it.value
            }
        }

        toCacheCurrent.forEach {
            val value = pendingFrames.remove(it.key) ?: return@forEach
            // Frames moved out of the window become reuse candidates; when the queue is full they
            // are closed instead.
            if (!frameQueue.offer(value)) {
                CloseableReference.closeSafely(value)
            }
        }
    }


    @Synchronized
    override fun getBitmapToReuseForFrame(frameNumber: Int, width: Int, height: Int): CloseableReference<Bitmap>? {

        if (!mEnableBitmapReusing) return null

        // The oldest queued frame is taken regardless of width and height; extractBitmap closes
        // the queue's reference and returns a bitmap reference owned by the caller, or null when
        // the queue is empty.
        return extractBitmap(frameQueue.poll())
    }

    /**
     * The bytes of the current frame, the prepared frames and the frames queued for reuse.
     */
    @Synchronized
    override fun getSizeInBytes(): Int =
        (listOfNotNull(currentFrame) + pendingFrames.values + frameQueue)
            .sumOf { if (CloseableReference.isValid(it)) it.get().sizeInBytes else 0 }

    /**
     * Frame cache listeners are not supported, as in Fresco's own FrescoFrameCache.
     */
    override fun setFrameCacheListener(frameCacheListener: BitmapFrameCache.FrameCacheListener) {
    }

    companion object {

        @VisibleForTesting
        fun extractBitmap(closeableImage: CloseableReference<CloseableImage>?): CloseableReference<Bitmap>? {
            try {
                // The finally block closes the passed reference on every path, so this call
                // consumes it; a valid image that is not a static bitmap yields null.
                if (CloseableReference.isValid(closeableImage) &&
                    closeableImage?.get() is CloseableStaticBitmap
                ) {
                    val bitmapImage = closeableImage?.get() as? CloseableStaticBitmap
                    return bitmapImage?.cloneUnderlyingBitmapReference()
                }
                return null
            } finally {
                CloseableReference.closeSafely(closeableImage)
            }
        }

        private fun wrapBitmap(bitmapReference: CloseableReference<Bitmap>): CloseableReference<CloseableImage>? {
            // The image carries full quality info; whoever keeps the returned reference must close
            // it.
            return CloseableReference.of(
                CloseableStaticBitmap(
                    bitmapReference, ImmutableQualityInfo.FULL_QUALITY, 0
                )
            )
        }

    }
}
