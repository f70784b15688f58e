/*
 * Supplies bitmaps to Lottie for image assets. When the asset's file name is an inline base64 data
 * URL, it decodes the bytes directly. Otherwise it loads a file of that name from the given folder
 * and scales it to the asset's declared width and height. Both paths share the same decode
 * options. Errors while decoding are logged and turn into a null result.
 */
package com.lorvodex.android.xycanvas.render

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.DisplayMetrics
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieImageAsset
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.File

class LottieImageAssetDelegate(private val folder: File) : ImageAssetDelegate {
    private fun resizeBitmapIfNeeded(
        bitmap: Bitmap,
        width: Int,
        height: Int
    ): Bitmap {
        // The same bitmap comes back when it already has the requested size, and nothing is
        // recycled. Otherwise, for example 200x100 to 100x50, a filtered copy is made and the
        // input is recycled, so callers must not touch the passed bitmap afterwards.
        if (bitmap.width == width && bitmap.height == height) {
            return bitmap
        }
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
        bitmap.recycle()
        return scaledBitmap
    }

    @TryCatchReviewed
    override fun fetchBitmap(asset: LottieImageAsset): Bitmap? {
        val opts = BitmapFactory.Options().apply {
            inScaled = true
            // Marks the source images as default density (160 dpi) for the decoder's density
            // handling.
            inDensity = DisplayMetrics.DENSITY_DEFAULT
        }

        val filename = asset.fileName
        // The string "base64," must appear after position 0, and the payload is everything after
        // the first comma.
        if (filename.startsWith("data:") && filename.indexOf("base64,") > 0) {
            // inline image given as a base64 data URL
            val bytes = try {
                val base64Data = filename.substring(filename.indexOf(',') + 1)
                Base64.decode(base64Data, Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                Logger.logError("LottieViewComponent", e) {
                    "data URL did not have correct base64 format."
                }
                return null
            }
            // This path does not resize, so the decoded bitmap keeps its own dimensions.
            return BitmapFactory.decodeByteArray(
                bytes,
                0,
                bytes.size,
                opts
            )
        } else {
            var bitmap: Bitmap? = null
            try {
                bitmap = resizeBitmapIfNeeded(
                    BitmapFactory.decodeFile(File(folder, filename).toString(), opts),
                    asset.width, asset.height
                )
            } catch (e: Exception) {
                Logger.logError("LottieViewComponent", e) {
                    "can't decode image file " + filename
                }
                return null
            }
            return bitmap
        }
    }
}
