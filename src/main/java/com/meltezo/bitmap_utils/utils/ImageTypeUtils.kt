/*
 * Maps image formats to MIME type strings, either from a Fresco EncodedImage's format name or from
 * a file's header decoded in bounds-only mode. It also tells whether a MIME type is one of the
 * three accepted for caching.
 */
package com.meltezo.bitmap_utils.utils

import android.graphics.BitmapFactory
import com.facebook.imagepipeline.image.EncodedImage
import com.lorvodex.xhs.xyreif.fresco.decoder.utils.XYBitmapFactoryExtensionV2

object ImageTypeUtils {
    /**
     * return MimeType.
     */
    @JvmStatic
    fun getImageMimeType(encodedImage: EncodedImage): String {
        val imageFormat = encodedImage.imageFormat.name
        return when {
            // Any format name starting with WEBP maps to image/webp, whatever its variant.
            imageFormat.startsWith("WEBP") -> "image/webp"
            imageFormat == "JPEG" || imageFormat == "JPG" -> "image/jpeg"
            imageFormat == "PNG" -> "image/png"
            imageFormat == "GIF" -> "image/gif"
            imageFormat == "BMP" -> "image/bmp"
            imageFormat == "HEIF" -> "image/heif"
            else -> {
                "Unknown_Type"
            }
        }
    }

    @JvmStatic
    fun getMimeTypeFromPath(path: String): String {
        val options = BitmapFactory.Options()
        // Only bounds are decoded, so no pixel memory is allocated; outMimeType stays null when
        // decoding fails, giving Unknown_Type.
        options.inJustDecodeBounds = true
        XYBitmapFactoryExtensionV2.decodeFile(path, options)
        return options.outMimeType ?: "Unknown_Type"
    }

    @JvmStatic
    fun isSupportedImageType(imageType: String): Boolean {
        // 只支持 jpg, png, webp 格式
        return imageType == "image/jpeg" || imageType == "image/png" || imageType == "image/webp"
    }
}
