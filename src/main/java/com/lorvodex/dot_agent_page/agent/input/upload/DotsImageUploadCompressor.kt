/*
 * Shrinks an image file so that neither edge exceeds 1000px, writing a JPEG beside the source and
 * returning its path. It reads only the bounds first. A missing, empty or undecodable file, or one
 * already within the limit, returns the source path unchanged. Otherwise it downsamples by a power
 * of two, scales exactly with a matrix, and then lowers JPEG quality until the file fits 2MB.
 */
package com.lorvodex.dot_agent_page.agent.input.upload

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.qualenex.diandian.nordador.util.log
import java.io.File

/**
 * 输入框上传图片压缩器
 *
 * 规则：
 * - 长或宽超过 1000px 的图片，按比例缩放到长宽都不超过 1000px。
 * - 未超过 1000px 的图片不压缩。
 *
 * 返回本地文件路径。
 */
object DotsImageUploadCompressor {

    private const val TAG = "DotsImageUploadCompressor"
    private const val MAX_EDGE_PX = 1000
    private const val TARGET_MAX_BYTES = 2 * 1024 * 1024   // 压缩后目标 size 不超过 2MB
    private const val MIN_QUALITY = 50                     // 最低质量试探下限
    private const val INITIAL_QUALITY = 90

    /**
     * 如有必要压缩上传图片
     * - 长或宽超过 1000px 才压缩，没超过则直接返回原文件路径
     * - 出错时返回原文件路径
     */
    fun compressIfNeeded(sourcePath: String): String {
        val source = File(sourcePath)
        // A missing or zero-length file is returned unchanged rather than treated as an error.
        if (!source.exists() || source.length() <= 0L) {
            log.w(TAG, "compressIfNeeded: source not exist $sourcePath")
            return sourcePath
        }

        // Any exception inside is logged and the source path is returned, so callers get a path
        // back instead of an exception.
        return runCatching {
            // 1. 仅解码尺寸（避免 OOM）
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight, so a file
            // that is not a decodable image leaves them non-positive.
            BitmapFactory.decodeFile(sourcePath, options)
            val srcWidth = options.outWidth
            val srcHeight = options.outHeight

            if (srcWidth <= 0 || srcHeight <= 0) {
                log.w(TAG, "compressIfNeeded: decode bounds failed $sourcePath")
                return@runCatching sourcePath
            }

            // 2. 已经在限制内，无需压缩
            if (srcWidth <= MAX_EDGE_PX && srcHeight <= MAX_EDGE_PX) {
                log.d(TAG, "compressIfNeeded: skip (${srcWidth}x${srcHeight} within ${MAX_EDGE_PX})")
                return@runCatching sourcePath
            }

            // 3. 采样缩放
            val sampleSize = calculateInSampleSize(srcWidth, srcHeight, MAX_EDGE_PX)
            // The power-of-two sample shrinks the decode first. For example, 4000x3000 gives 2 and
            // decodes to about 2000x1500, so the exact scale below only has to halve it to
            // 1000x750.
            val decodeOptions = BitmapFactory.Options().apply { inSampleSize = sampleSize }
            var bitmap: Bitmap = BitmapFactory.decodeFile(sourcePath, decodeOptions)
                ?: return@runCatching sourcePath

            // 4. 精确缩放到最大边不超过 1000px
            bitmap.let { bmp ->
                val scale = minOf(
                    MAX_EDGE_PX.toFloat() / bmp.width,
                    MAX_EDGE_PX.toFloat() / bmp.height
                )
                if (scale < 1f) {
                    val matrix = Matrix().apply { postScale(scale, scale) }
                    val resized = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
                    // createBitmap can hand back the same instance, so the original is recycled
                    // only when a new bitmap was made.
                    if (resized !== bmp) bmp.recycle()
                    bitmap = resized
                }
            }

            // 5. 输出到源文件所在目录
            var compressedFile = File(
                source.parentFile,
                "compressed_${bitmap.width}x${bitmap.height}_${source.name}"
            )

            // 6. 控制文件大小不超过阈值（2MB）
            var quality = INITIAL_QUALITY
            while (true) {
                // Each round overwrites the same file, so trying 90, 80, 70, 60 and 50 in turn
                // leaves only the last attempt on disk.
                compressedFile.outputStream().use { stream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
                }
                if (compressedFile.length() <= TARGET_MAX_BYTES) {
                    break
                }
                quality -= 10
                if (quality < MIN_QUALITY) {
                    // 降到下限仍超阈值，也返回压缩后的文件
                    break
                }
                // 否则继续下一轮压缩
            }

            bitmap.recycle()

            log.d(
                TAG,
                "compressIfNeeded: ${srcWidth}x${srcHeight} -> ${bitmap.width}x${bitmap.height}, " +
                        "src=${source.length()}B dst=${compressedFile.length()}B quality=$quality"
            )
            compressedFile.absolutePath
        }.onFailure { e ->
            log.e(TAG, "compressIfNeeded error, fallback to source", e)
        }.getOrNull() ?: sourcePath
    }

    /**
     * 根据目标边长计算 inSampleSize（2 的幂）
     */
    fun calculateInSampleSize(width: Int, height: Int, reqSize: Int): Int {
        var inSampleSize = 1
        val halfWidth = width / 2
        val halfHeight = height / 2
        // Doubles only while both halved edges still reach reqSize, so for 4000x3000 and 1000 it
        // stops at 2, and a picture with one edge under 2000 keeps 1.
        while (halfWidth / inSampleSize >= reqSize && halfHeight / inSampleSize >= reqSize) {
            inSampleSize *= 2
        }
        return inSampleSize
    }
}
