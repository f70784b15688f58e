/*
 * Scales a bitmap to fit either the required width or the required height, then centre-crops it to
 * the required aspect ratio. scaleBitmap computes one uniform scale factor from the chosen
 * CropMode, builds a scaled copy only when that factor is not exactly 1, and passes the result to
 * cropBitmap unless dontCrop is set. isBitmapUsable gates both steps, rejecting null, zero-sized
 * or recycled bitmaps.
 */
package com.meltezo.bitmap_utils.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import com.meltezo.bitmap_utils.log.BitmapLog.logVerbose
import com.lorvodex.utils.XYUtilsCenter

object ScaleBitmapUtils {
    @JvmStatic
    fun scaleBitmap(
        srcBitmap: Bitmap?,
        requiredWidth: Int,
        requiredHeight: Int,
        cropMode: CropMode = CropMode.FIT_X,
        canEnlarge: Boolean = false,
        dontCrop: Boolean = false,
    ): Bitmap? {
        if (XYUtilsCenter.isDebug) {
            logVerbose(
                "ScaleBitmapUtils.scaleBitmap(), srcBitmap = $srcBitmap, requiredWidth = $requiredWidth, " +
                        "requiredHeight = $requiredHeight, cropMode = $cropMode, canEnlarge = $canEnlarge, dontCrop = $dontCrop"
            )
        }

        if (!isBitmapUsable(srcBitmap)) return null
        // A non-positive required size returns the source as is, with no scaling or cropping.
        if (requiredWidth <= 0 || requiredHeight <= 0) return srcBitmap

        val safeBitmap = srcBitmap ?: return null

        // Without canEnlarge, only a dimension larger than required is scaled down; a smaller one
        // keeps factor 1.
        val scaleValue: Float = when (cropMode) {
            CropMode.FIT_X -> if (canEnlarge || safeBitmap.width > requiredWidth) {
                requiredWidth * 1f / safeBitmap.width
            } else 1f

            CropMode.FIT_Y -> if (canEnlarge || safeBitmap.height > requiredHeight) {
                requiredHeight * 1f / safeBitmap.height
            } else 1f
        }

        var nextBitmap = safeBitmap
        // A factor of exactly 1 skips the copy, so the caller may get back the same Bitmap object.
        if (scaleValue != 1f) {
            val matrix = Matrix()
            matrix.preScale(scaleValue, scaleValue)
            nextBitmap = Bitmap.createBitmap(
                safeBitmap,
                0, 0, safeBitmap.width, safeBitmap.height, matrix, false
            )
        }

        if (dontCrop) return nextBitmap

        // Example: a 2000x1500 source, 1000x500 required, FIT_X scales by 0.5 to 1000x750, then
        // crops to ratio 2, giving 1000x500.
        return cropBitmap(nextBitmap, requiredWidth * 1f / requiredHeight, cropMode)
    }

    @JvmStatic
    fun cropBitmap(srcBitmap: Bitmap?, aspectRatio: Float, cropMode: CropMode): Bitmap? {
        val safeBitmap = srcBitmap ?: return null
        if (!isBitmapUsable(safeBitmap)) return null
        // A non-positive ratio returns the bitmap uncropped.
        if (aspectRatio <= 0) return safeBitmap

        val srcAspectRatio = safeBitmap.width * 1f / safeBitmap.height

        val newWidth: Int
        val newHeight: Int
        when (cropMode) {
            CropMode.FIT_X -> {
                newWidth = safeBitmap.width
                // FIT_X keeps the full width and trims height only when the source is taller than
                // the target ratio, as in 1000/2 = 500 rows kept from 750.
                newHeight = if (srcAspectRatio < aspectRatio) {
                    (newWidth / aspectRatio).toInt()
                } else safeBitmap.height
            }

            CropMode.FIT_Y -> {
                newHeight = safeBitmap.height
                // FIT_Y keeps the full height and trims width only when the source is wider than
                // the target ratio.
                newWidth = if (srcAspectRatio > aspectRatio) {
                    (newHeight * aspectRatio).toInt()
                } else safeBitmap.width
            }
        }

        return if (newWidth != safeBitmap.width || newHeight != safeBitmap.height) {
            // The crop is centred: from 750 rows down to 500, the offset is (750 - 500) / 2 = 125.
            Bitmap.createBitmap(
                safeBitmap, (safeBitmap.width - newWidth) / 2,
                (safeBitmap.height - newHeight) / 2, newWidth, newHeight
            )
        } else safeBitmap
    }

    fun isBitmapUsable(srcBitmap: Bitmap?): Boolean {
        if (srcBitmap == null) return false
        if (srcBitmap.width == 0 || srcBitmap.height == 0) return false
        if (srcBitmap.isRecycled) return false
        return true
    }
}
