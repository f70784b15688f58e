/*
 * Inspects the view tree around a map card container and produces a compressed preview image.
 * `hasIndependentSurface` searches the subtree for a visible, non-empty `SurfaceView`.
 * `hasIntersectingOverlay` climbs the ancestors looking for views drawn after the card that
 * overlap given global bounds. `createBitmap` allocates a downscaled target bitmap, and `encode`
 * rejects near-uniform frames before JPEG-compressing under a size cap.
 */
package com.lorvodex.dots.element.binder.rn

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import java.io.ByteArrayOutputStream

internal class DotsMapPreviewFrame(private val container: ViewGroup) {
    /**
     * This scratch rectangle is reused by every `drawsOverCard` call instead of allocating a new
     * one.
     */
    private val overlayBounds = Rect()

    fun hasIndependentSurface(view: View = container): Boolean {
        // An invisible view hides its whole subtree, so the search stops there.
        if (view.visibility != View.VISIBLE) return false
        if (view is SurfaceView && view.width > 0 && view.height > 0) return true
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) if (hasIndependentSurface(view.getChildAt(i))) return true
        }
        return false
    }

    fun hasIntersectingOverlay(visibleBounds: Rect): Boolean {
        var current: View = container
        var parent = current.parent as? ViewGroup ?: return false
        while (true) {
            val index = parent.indexOfChild(current)
            for (i in 0 until parent.childCount) {
                val sibling = parent.getChildAt(i)
                // A sibling draws later if its z is higher, or if z is equal and its index is
                // greater. The current view itself never qualifies, because it has equal z and the
                // same index.
                val later = sibling.z > current.z || sibling.z == current.z && i > index
                if (later && sibling.drawsOverCard(visibleBounds)) return true
            }
            current = parent
            parent = current.parent as? ViewGroup ?: return false
        }
    }

    private fun View.drawsOverCard(globalBounds: Rect): Boolean {
        if (visibility != View.VISIBLE || alpha <= 0f || !getGlobalVisibleRect(overlayBounds) ||
            !Rect.intersects(globalBounds, overlayBounds)
        ) return false
        // A view with a background, a foreground or its own drawing counts as covering. A
        // transparent group counts only through its children.
        val ownsVisiblePixels = background != null || foreground != null || !willNotDraw()
        if (ownsVisiblePixels) return true
        if (this is ViewGroup) {
            for (i in 0 until childCount) if (getChildAt(i).drawsOverCard(globalBounds)) return true
        }
        return false
    }

    fun createBitmap(rect: Rect): Bitmap? {
        // For example, a 2048x1024 rect gives scale 0.5 and a 1024x512 bitmap, while smaller rects
        // keep scale 1. A 0x0 rect divides by zero to Infinity, so scale stays 1 and each side is
        // coerced to 1.
        val scale = minOf(1f, MAX_IMAGE_SIDE / maxOf(rect.width(), rect.height()).toFloat())
        // A failed allocation returns null instead of throwing.
        return runCatching {
            Bitmap.createBitmap(
                (rect.width() * scale).toInt().coerceAtLeast(1),
                (rect.height() * scale).toInt().coerceAtLeast(1),
                Bitmap.Config.ARGB_8888
            )
        }.getOrNull()
    }

    fun encode(bitmap: Bitmap): ByteArray? {
        val colors = LinkedHashMap<Int, Int>()
        // The grid samples 6x6 = 36 points at 20% to 70% of each side. For example, a width of
        // 1000 gives x values of 200, 300 and so on up to 700.
        repeat(SAMPLE_GRID_END - SAMPLE_GRID_START + 1) { row ->
            repeat(SAMPLE_GRID_END - SAMPLE_GRID_START + 1) { column ->
                val x = bitmap.width * (SAMPLE_GRID_START + column) / SAMPLE_GRID_DIVISOR
                val y = bitmap.height * (SAMPLE_GRID_START + row) / SAMPLE_GRID_DIVISOR
                // The mask drops alpha and the low 3 bits of each channel, so near-identical
                // colors count as one.
                val color = bitmap.getPixel(x, y) and SAMPLE_COLOR_MASK
                colors[color] = (colors[color] ?: 0) + 1
            }
        }
        // A frame where one sampled color dominates is treated as not worth encoding.
        if (colors.values.any { it >= UNIFORM_SAMPLE_THRESHOLD }) return null
        return ByteArrayOutputStream().use { output ->
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, output)) return null
            // The compressed size must be between 1 byte and 512 KiB, or the result is null.
            output.size().takeIf { it in 1..MAX_IMAGE_BYTES }?.let { output.toByteArray() }
        }
    }

    private companion object {
        const val MAX_IMAGE_BYTES = 512 * 1024
        const val MAX_IMAGE_SIDE = 1024
        const val JPEG_QUALITY = 86
        const val SAMPLE_GRID_START = 2
        const val SAMPLE_GRID_END = 7
        const val SAMPLE_GRID_DIVISOR = 10
        const val SAMPLE_COLOR_MASK = 0xf8f8f8
        const val UNIFORM_SAMPLE_THRESHOLD = 33
    }
}
