/*
 * Shrinks bitmaps for long-image sharing. compressBitmap redraws any non-RGB_565 bitmap as
 * RGB_565, then, if it still exceeds a byte limit, scales both sides by the factor from
 * getCompressionScale. scaleToLimit separately caps width and height in pixels. compressBitmap may
 * recycle its input, while scaleToLimit never does.
 */
package com.lorvodex.dot_agent_page.share.long_image

import android.graphics.Bitmap
import android.graphics.Canvas
import com.qualenex.diandian.nordador.util.log
import kotlin.math.sqrt

object DotsShareLongImageUtils {

    /**
     * 计算压缩比例
     *
     * @param bitmap 需要计算压缩比例的 Bitmap
     * @param limit 压缩限制大小
     * @return 压缩比例
     */
    fun getCompressionScale(bitmap: Bitmap, limit: Long): Float {
        // Bytes grow with width times height, so scaling each side by sqrt(limit/size) scales the
        // bytes by limit/size. For example, a 2000x4000 RGB_565 bitmap (16,000,000 bytes) with
        // limit 4,000,000 gives sqrt(0.25) = 0.5.
        val bitmapSize = bitmap.byteCount.toFloat()
        return if (bitmapSize <= limit) 1f else sqrt(limit.toDouble() / bitmapSize).toFloat()
    }

    /**
     * 压缩 Bitmap 至 limit
     *
     * @param bitmap 需要压缩的 Bitmap
     * @param limit 压缩后 bitmap 大小限制
     * @return 压缩后的 Bitmap
     */
    fun compressBitmap(bitmap: Bitmap, limit: Long): Bitmap {
        if (bitmap.byteCount < limit) return bitmap

        log.d("DotsShareLongImage", "压缩前, bitmap width: ${bitmap.width}, height: ${bitmap.height}, bitmap size: ${(bitmap.byteCount) / 1024 / 1024}MB")

        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888 and has no alpha, so this step
        // alone can halve the size.
        var compressedBitmap = if (bitmap.config != Bitmap.Config.RGB_565) {
            val rgb565Bitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.RGB_565).also { newBitmap ->
                val canvas = Canvas(newBitmap)
                canvas.drawBitmap(bitmap, 0f, 0f, null)
            }
            if (bitmap != bitmap) {
                bitmap.recycle()
            }
            rgb565Bitmap
        } else {
            bitmap
        }

        if (compressedBitmap.byteCount > limit) {
            val compressionScale = getCompressionScale(compressedBitmap, limit)
            // toInt truncates, so the result lands at or just under the limit; at scale 0.5 the
            // 2000x4000 bitmap becomes 1000x2000, or 4,000,000 bytes.
            val newWidth = (compressedBitmap.width * compressionScale).toInt()
            val newHeight = (compressedBitmap.height * compressionScale).toInt()

            compressedBitmap = Bitmap.createScaledBitmap(compressedBitmap, newWidth, newHeight, true)
        }

        // Whenever a different bitmap is returned, the input is recycled here, so callers must use
        // only the returned bitmap afterwards.
        if (compressedBitmap != bitmap) {
            bitmap.recycle()
        }

        log.d("DotsShareLongImage", "压缩后, bitmap width: ${compressedBitmap.width}, height: ${compressedBitmap.height}, bitmap size: ${(compressedBitmap.byteCount) / 1024 / 1024}MB")

        return compressedBitmap
    }

    /**
     * 缩放 Bitmap 至指定限制，保持宽高比
     *
     * @param bitmap 需要处理的 Bitmap
     * @param limit 图片宽度和高度的最大限制
     * @return 按比例缩放后的 Bitmap
     */
    fun scaleToLimit(bitmap: Bitmap, limit: Long): Bitmap {
        // Here limit is a pixel length, not bytes, and the longer side is set to it. For example,
        // 2000x8192 with limit 4096 gives scale 0.5 and 1000x4096.
        if (bitmap.width <= limit && bitmap.height <= limit) return bitmap

        val scale: Float = if (bitmap.width >= bitmap.height) {
            limit.toFloat() / bitmap.width.toFloat()
        } else {
            limit.toFloat() / bitmap.height.toFloat()
        }

        log.d("DotsShareLongImage", "尺寸超限: ${bitmap.width}x${bitmap.height}, 尺寸缩放比例: $scale")

        val newWidth = (bitmap.width * scale).toInt()
        val newHeight = (bitmap.height * scale).toInt()
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
        log.d("DotsShareLongImage", "缩放后的尺寸: ${scaledBitmap.width}x${scaledBitmap.height}")

        return scaledBitmap
    }
}
