/*
 * Chains several Fresco Postprocessors into one, where each step's output bitmap becomes the next
 * step's input and only the last result is returned. Its cache key combines every step's key in a
 * MultiCacheKey, and its name joins every step's name. Callers obtain instances through create,
 * which avoids wrapping when there are fewer than two processors.
 */
package com.meltezo.bitmap_utils.processor

import android.graphics.Bitmap
import com.facebook.cache.common.CacheKey
import com.facebook.cache.common.MultiCacheKey
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.request.Postprocessor
import java.util.LinkedList

/**
 *  MultiPostProcessor
 */
class MultiPostprocessor private constructor(postprocessors: List<Postprocessor>) : Postprocessor {
    /**
     * The list is copied into a new LinkedList, so later changes to the caller's list do not alter
     * the chain.
     */
    private val postprocessors: List<Postprocessor> =
        LinkedList(postprocessors)

    override fun getPostprocessorCacheKey(): CacheKey {
        val cacheKeys = LinkedList<CacheKey?>()
        for (postprocessor in postprocessors) {
            // push adds at the head, so the keys end up in reverse order of the postprocessors.
            cacheKeys.push(postprocessor.getPostprocessorCacheKey())
        }
        return MultiCacheKey(cacheKeys)
    }

    override fun process(
        sourceBitmap: Bitmap,
        bitmapFactory: PlatformBitmapFactory
    ): CloseableReference<Bitmap> {
        // Each pass closes the previous output and runs the next step on the prior result. It then
        // keeps a clone as the next input. For example, with A then B, B reads A's bitmap through
        // sourceRef. A's own reference is closed first, and that clone is closed after B returns.
        var lastAllocatedBitmapRef: CloseableReference<Bitmap>? = null
        var sourceRef: CloseableReference<Bitmap>? = null
        return try {
            for (postprocessor in postprocessors) {
                CloseableReference.closeSafely(lastAllocatedBitmapRef)
                lastAllocatedBitmapRef = postprocessor.process(
                    if (sourceRef != null) sourceRef.get() else sourceBitmap,
                    bitmapFactory
                )
                CloseableReference.closeSafely(sourceRef)
                sourceRef = lastAllocatedBitmapRef.clone()
            }
            // The caller receives its own clone. The finally block then releases both internal
            // references, so only that clone stays open.
            lastAllocatedBitmapRef!!.clone()
        } finally {
            CloseableReference.closeSafely(lastAllocatedBitmapRef)
            CloseableReference.closeSafely(sourceRef)
        }
    }

    override fun getName(): String {
        val name = StringBuilder()
        for (postprocessor in postprocessors) {
            if (name.isNotEmpty()) {
                name.append(",")
            }
            name.append(postprocessor.getName())
        }
        name
            .insert(0, "MultiPostProcessor (")
            .append(")")
        return name.toString()
    }

    companion object {
        fun create(postprocessors: List<Postprocessor>?): Postprocessor? {
            if (postprocessors == null) {
                return null
            }
            val numPostprocessors = postprocessors.size
            // Zero processors yield null and a single one is returned unwrapped, so the wrapper is
            // built only for two or more.
            return when (numPostprocessors) {
                0 -> {
                    null
                }
                1 -> {
                    postprocessors[0]
                }
                else -> {
                    MultiPostprocessor(postprocessors)
                }
            }
        }
    }
}
