/*
 * Decodes an encoded image through Fresco's platform decoder into a static bitmap, using the
 * requested bitmap config and color space. The result is always tagged full quality and keeps the
 * encoded image's rotation angle and EXIF orientation. The decode override hands straight to
 * decodeToBitmap, and each method first asks PatchProxy, returning its result in place of the body
 * when it reports the call as supported.
 */
package com.lorvodex.xhs.xyreif.fresco.decoder.heif

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.decoder.ImageDecoder
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.CloseableStaticBitmap
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.image.ImmutableQualityInfo
import com.facebook.imagepipeline.image.QualityInfo
import com.lorvodex.robust.PatchProxy

class XYHeifImageDecoder : ImageDecoder {

    fun decodeToBitmap(
        encodedImage: EncodedImage,
        options: ImageDecodeOptions
    ): CloseableStaticBitmap {
        // When the proxy handles the call, its result is cast and returned, and no decoding
        // happens.
        val proxy = PatchProxy.proxy2Para(encodedImage, options, this, XYHeifImageDecoder::class.java, 54906)
        if (proxy.isSupported) {
            return proxy.result as CloseableStaticBitmap
        }
        // No region is passed, so the whole image is decoded, and the pipeline factory must
        // already be set up through Fresco.
        val bitmapReference = Fresco.getImagePipelineFactory()
            .platformDecoder
            .decodeFromEncodedImageWithColorSpace(encodedImage, options.bitmapConfig, null, options.colorSpace)
        // use closes the decoder's bitmap reference once the CloseableStaticBitmap has been built,
        // and it also closes it if construction throws.
        bitmapReference.use {
            return CloseableStaticBitmap(
                it,
                ImmutableQualityInfo.FULL_QUALITY,
                encodedImage.rotationAngle,
                encodedImage.exifOrientation
            )
        }
    }

    override fun decode(
        encodedImage: EncodedImage,
        length: Int,
        qualityInfo: QualityInfo,
        options: ImageDecodeOptions
    ): CloseableImage {
        // length and qualityInfo are not used; the quality is always ImmutableQualityInfo.FULL_QUALITY.
        val proxy = PatchProxy.proxy4Para(encodedImage, length, qualityInfo, options, this, XYHeifImageDecoder::class.java, 54900)
        if (proxy.isSupported) {
            return proxy.result as CloseableImage
        }
        return decodeToBitmap(encodedImage, options)
    }

    companion object
}
