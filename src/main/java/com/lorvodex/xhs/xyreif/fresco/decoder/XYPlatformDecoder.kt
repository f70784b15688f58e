/*
 * Wraps a Fresco PlatformDecoder and decodes HEIF images itself. Both general decode entry points
 * check the image format. For HEIF, createDecodeOptions first runs a bounds-only HeifFactory pass
 * and then switches the options to a full decode. decodeHeif then decodes the requested region and
 * wraps the bitmap in a CloseableReference tied to the bitmap pool. All other formats, and both
 * JPEG entry points, go straight to delegate. decodeType, threadCount, sampleType and memoryOpt
 * from the constructor are passed unchanged to every HeifFactory call.
 */
package com.lorvodex.xhs.xyreif.fresco.decoder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.graphics.Rect
import com.facebook.common.references.CloseableReference
import com.facebook.imageformat.DefaultImageFormats
import com.facebook.imagepipeline.image.EncodedImage
import com.facebook.imagepipeline.memory.BitmapPool
import com.facebook.imagepipeline.platform.PlatformDecoder
import com.lorvodex.xhs.log.XHSLog
import com.elvatix.xyheif.HeifFactory
import java.io.IOException

/**
 * 图片解码，HEIF 自行解码，其余格式交给 delegate
 */
class XYPlatformDecoder(
        val delegate: PlatformDecoder,
        val mBitmapPool: BitmapPool,
        val decodeType: Int,
        val threadCount: Int,
        val oomBugFix: Boolean,
        val sampleType: Int,
        val memoryOpt: Boolean

) : PlatformDecoder {
    override fun decodeFromEncodedImage(encodedImage: EncodedImage, bitmapConfig: Bitmap.Config, regionToDecode: Rect?): CloseableReference<Bitmap> {
        if (encodedImage.imageFormat == DefaultImageFormats.HEIF) {
            return decodeHeif(encodedImage, createDecodeOptions(encodedImage, bitmapConfig), regionToDecode)
        }
        return delegate.decodeFromEncodedImage(encodedImage, bitmapConfig, regionToDecode)
    }

    override fun decodeFromEncodedImageWithColorSpace(encodedImage: EncodedImage, bitmapConfig: Bitmap.Config, regionToDecode: Rect?, colorSpace: ColorSpace?): CloseableReference<Bitmap> {
        if (encodedImage.imageFormat == DefaultImageFormats.HEIF) {
            // On the HEIF path the colorSpace argument is not passed on, and the config comes from
            // createDecodeOptions.
            return decodeHeif(encodedImage, createDecodeOptions(encodedImage,bitmapConfig), regionToDecode)
        }
        return delegate.decodeFromEncodedImageWithColorSpace(encodedImage, bitmapConfig, regionToDecode, colorSpace)
    }
    // 从HEIF的容器里解码图片
    fun decodeHeif(encodedImage: EncodedImage, options: BitmapFactory.Options, regionToDecode: Rect?): CloseableReference<Bitmap> {
        try {
            // Requests the input stream again after the bounds pass in createDecodeOptions. A null
            // bitmap is turned into an IOException so the caller sees a failure.
            val bitmap = HeifFactory.decodeRegion(encodedImage.inputStream, null, options, regionToDecode, decodeType, threadCount, sampleType, memoryOpt)
                    ?: throw IOException("heif decode failed, bitmap is null!!")
            // Closing the reference releases the bitmap back to mBitmapPool.
            return CloseableReference.of(bitmap, mBitmapPool)
        } catch (e: IOException) {
            XHSLog.errorAppLog("XYPlatformDecoder", "decode, e:" + e.message)
            // Logs and rethrows; exceptions other than IOException pass through without being
            // logged.
            throw e
        }
    }

    // 定义HEIF的解码参数
    fun createDecodeOptions(encodedImage: EncodedImage, bitmapConfig: Bitmap.Config?) =
        BitmapFactory.Options().apply {
            // With oomBugFix, the sample factor Fresco computed for the image is kept, so
            // sampleSize 2 asks for half the width and height. Otherwise the image is decoded at
            // full size.
            inSampleSize = if (oomBugFix) encodedImage.sampleSize else 1
            inJustDecodeBounds = true
            // 先只解码尺寸
            HeifFactory.decode(encodedImage.inputStream, null, this, decodeType, threadCount, sampleType, memoryOpt)
            // Reset after the bounds pass so that the later decodeHeif call is not a bounds-only
            // decode.
            inJustDecodeBounds = false
            inDither = true
            // The bitmapConfig argument is ignored; every HEIF decode requests mutable ARGB_8888.
            inPreferredConfig = Bitmap.Config.ARGB_8888
            inMutable = true
        }

    /**
     * Both JPEG entry points forward unchanged to delegate, with no HEIF check.
     */
    override fun decodeJPEGFromEncodedImageWithColorSpace(encodedImage: EncodedImage, bitmapConfig: Bitmap.Config, regionToDecode: Rect?, length: Int, colorSpace: ColorSpace?): CloseableReference<Bitmap> {
        return delegate.decodeJPEGFromEncodedImageWithColorSpace(encodedImage, bitmapConfig, regionToDecode, length, colorSpace)
    }

    override fun decodeJPEGFromEncodedImage(encodedImage: EncodedImage, bitmapConfig: Bitmap.Config, regionToDecode: Rect?, length: Int): CloseableReference<Bitmap> {
        return delegate.decodeJPEGFromEncodedImage(encodedImage, bitmapConfig, regionToDecode, length)
    }

    companion object
}
