/*
 * Decodes outfit images with BitmapFactory and then raises every pixel to full opacity, so the
 * result has no transparency. Fresco calls decode for requests built with opaqueDecodeOptions. The
 * finished bitmap is wrapped in a CloseableStaticBitmap that keeps the encoded image's rotation
 * angle and EXIF orientation.
 */
package com.lorvodex.dots.component.outfit.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.decoder.DecodeException
import com.facebook.imagepipeline.decoder.ImageDecoder
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.image.QualityInfo

internal object OutfitOpaqueImageDecoder : ImageDecoder {
    override fun decode(
        encodedImage: EncodedImage,
        length: Int,
        qualityInfo: QualityInfo,
        options: ImageDecodeOptions,
    ): CloseableImage {
        val bitmapOptions = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
            // Without premultiplication the colour channels are not scaled by alpha, so raising
            // alpha later leaves the decoded RGB values intact; inMutable is needed for setPixels
            // below.
            inPremultiplied = false
            inMutable = true
            inScaled = false
            // The sample size is clamped to at least 1, so 0 or a negative value decodes at full
            // size.
            inSampleSize = maxOf(1, encodedImage.sampleSize)
        }
        // A missing stream or a failed decode both end in DecodeException rather than returning
        // null.
        val bitmap = encodedImage.inputStream?.use { input ->
            BitmapFactory.decodeStream(input, null, bitmapOptions)
        } ?: throw DecodeException("Unable to decode outfit image without alpha", encodedImage)

        // Force every pixel to full opacity, row by row.
        val pixels = IntArray(bitmap.width)
        for (row in 0 until bitmap.height) {
            // A buffer the width of one row keeps memory use low while each row is read, changed
            // and written back.
            bitmap.getPixels(pixels, 0, bitmap.width, 0, row, bitmap.width, 1)
            for (index in pixels.indices) {
                // OR-ing sets the alpha byte to 0xFF and keeps RGB, so 0x00123456 becomes
                // 0xFF123456.
                pixels[index] = pixels[index] or 0xFF000000.toInt()
            }
            bitmap.setPixels(pixels, 0, bitmap.width, 0, row, bitmap.width, 1)
        }
        // Clearing the alpha flag marks the bitmap as opaque to anything that draws it.
        bitmap.setHasAlpha(false)
        return CloseableStaticBitmap(
            bitmap,
            SimpleBitmapReleaser.getInstance(),
            qualityInfo,
            encodedImage.rotationAngle,
            encodedImage.exifOrientation,
        )
    }
}
