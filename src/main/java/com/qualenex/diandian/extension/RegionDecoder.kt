/*
 * Decodes images for Fresco requests that set it as their custom decoder. Animated WebP and GIF go
 * to an animated image factory built anew for each call. Every other format is decoded by the
 * platform decoder, limited to a centered crop that matches aspectRatio, and wrapped as a static
 * bitmap.
 */
package com.qualenex.diandian.extension

import android.graphics.Rect

import com.facebook.common.references.CloseableReference
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imageformat.DefaultImageFormats
import com.facebook.imagepipeline.animated.base.AnimatedImageResult
import com.facebook.imagepipeline.animated.factory.AnimatedImageFactory
import com.facebook.imagepipeline.animated.factory.AnimatedImageFactoryImpl
import com.facebook.imagepipeline.animated.impl.AnimatedDrawableBackendImpl
import com.facebook.imagepipeline.animated.impl.AnimatedDrawableBackendProvider
import com.facebook.imagepipeline.animated.util.AnimatedDrawableUtil
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.decoder.ImageDecoder
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.image.QualityInfo
import com.facebook.imagepipeline.platform.PlatformDecoder

class RegionDecoder(private val mPlatformDecoder: PlatformDecoder, private val region: Rect? = null, private var aspectRatio: Float = 0f) : ImageDecoder {

    override fun decode(
        encodedImage: EncodedImage,
        length: Int,
        qualityInfo: QualityInfo,
        options: ImageDecodeOptions
    ): CloseableImage {
        // The format decides the path; the crop only applies to the else branch, so animated
        // images keep their full frame.
        return when (encodedImage.imageFormat) {
            DefaultImageFormats.WEBP_ANIMATED -> {
                // The non-null assertion throws if the factory returns no image.
                return createAnimatedImageFactory().decodeWebP(encodedImage, options, options.bitmapConfig)!!
            }
            DefaultImageFormats.GIF -> {
                return createAnimatedImageFactory().decodeGif(encodedImage, options, options.bitmapConfig)!!
            }
            else -> {
                // A null crop rect means the whole image is decoded.
                val bitmapReference = mPlatformDecoder
                    .decodeFromEncodedImage(encodedImage, options.bitmapConfig, calculateCropRect(encodedImage))
                // The finally block closes this method's bitmap reference even when the
                // constructor throws.
                val closeableStaticBitmap = try {
                    CloseableStaticBitmap(bitmapReference, qualityInfo, 0)
                } finally {
                    CloseableReference.closeSafely(bitmapReference)
                }
                return closeableStaticBitmap;
            }
        }
    }

    /**
     * Each decode of an animated image builds its own provider and factory on the pipeline's
     * bitmap factory.
     */
    private fun createAnimatedImageFactory(): AnimatedImageFactory {
        val provider = AnimatedDrawableBackendProvider { animatedImageResult: AnimatedImageResult, rect: Rect? ->
            val animatedDrawableUtil = AnimatedDrawableUtil()
            AnimatedDrawableBackendImpl(animatedDrawableUtil, animatedImageResult, rect, true)
        }
        return AnimatedImageFactoryImpl(provider, Fresco.getImagePipelineFactory().platformBitmapFactory)
    }

    // 以图片中心为基准，裁剪出符合 aspectRatio 的区域；比例一致时返回 null 表示不裁剪
    private fun calculateCropRect(encodedImage: EncodedImage): Rect? {
        val imageWidth = encodedImage.width
        val imageHeight = encodedImage.height
        val imageRatio = imageWidth.toFloat() / imageHeight.toFloat()

        // A NaN ratio fails both comparisons and lands in the null branch, so nothing is cropped.
        return when {
            // The target is wider than the image, so height is trimmed: a 500x1000 image at ratio
            // 2 gives height 250, top 375, Rect(0, 375, 500, 625).
            aspectRatio > imageRatio -> {
                val newHeight = imageWidth.toFloat() / aspectRatio
                val top = (imageHeight.toFloat() - newHeight) / 2
                Rect(0, top.toInt(), imageWidth, (top + newHeight).toInt())
            }
            // The target is narrower, so width is trimmed: a 1000x500 image at ratio 1 gives width
            // 500, left 250, Rect(250, 0, 750, 500).
            aspectRatio < imageRatio -> {
                val newWidth = imageHeight.toFloat() * aspectRatio
                val left = (imageWidth.toFloat() - newWidth) / 2
                Rect(left.toInt(), 0, (left + newWidth).toInt(), imageHeight)
            }
            else -> null
        }
    }
}
