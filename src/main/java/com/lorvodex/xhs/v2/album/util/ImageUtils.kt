/*
 * Produces a downscaled JPEG copy of an image file in two stages: a power-of-two sample size keeps
 * the first decode cheap, then an exact scale reaches the target size.
 */
package com.lorvodex.xhs.v2.album.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Holds no state; compressImage is exposed as a static method for Java callers.
 */
object ImageUtils {

    /**
     * 按最大宽高等比缩小图片，以 JPEG 写入 outFile 并返回其路径；解码或写入失败时返回 null。
     * 不大于 0 的边不做限制，图片不会被放大。
     */
    @JvmStatic
    fun compressImage(maxWidth: Int, maxHeight: Int, path: String, outFile: File): String? {
        // Reads only the dimensions, without allocating pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        // A file that cannot be decoded reports no positive size and ends here.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        // Taking 1f as the third value keeps small images at their own size. Example: 4000x3000
        // with max 1080x1080 gives scale 0.27, so the target is 1080x810.
        val scale = minOf(
            if (maxWidth > 0) maxWidth.toFloat() / bounds.outWidth else 1f,
            if (maxHeight > 0) maxHeight.toFloat() / bounds.outHeight else 1f,
            1f
        )
        val width = (bounds.outWidth * scale).toInt().coerceAtLeast(1)
        val height = (bounds.outHeight * scale).toInt().coerceAtLeast(1)
        var sampleSize = 1
        // Doubles while the halved image still covers the target. For 4000x3000 to 1080x810, 2
        // passes (2000x1500) and 4 fails (1000 < 1080), so sampleSize is 2.
        while (bounds.outWidth / (sampleSize * 2) >= width && bounds.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2
        }
        val decoded = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: return null
        // The sampled bitmap is still at least the target size, so this step only shrinks it to
        // the exact size.
        val scaled = Bitmap.createScaledBitmap(decoded, width, height, true)
        return try {
            // Quality 90; an IOException from opening or writing the file gives null.
            FileOutputStream(outFile).use { scaled.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            outFile.absolutePath
        } catch (e: IOException) {
            null
        }
    }
}
