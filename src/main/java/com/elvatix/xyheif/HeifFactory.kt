/*
 * Decodes HEIF image streams into Android Bitmaps and follows BitmapFactory's contract. When
 * opts.inJustDecodeBounds is set, only size, mime type and, on API 26 and later, config and colour
 * space are written into opts, and null is returned. Otherwise the whole stream is read into bytes
 * and given to HeifDecoderHelper.decodeBitmap, with BitmapFactory.decodeByteArray used if that
 * yields null. decode and decodeRegion both end in decodeImage, and decode passes a null region.
 * Every path first resets the out fields of opts, and exceptions are logged rather than thrown, so
 * callers see null.
 */
package com.elvatix.xyheif

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.graphics.Rect
import android.os.Build

import com.elvatix.xyheif.utils.ByteUtils
import com.elvatix.xyheif.utils.InternalLog.logDebug
import com.elvatix.xyheif.utils.InternalLog.logError

import java.io.IOException
import java.io.InputStream

object HeifFactory {

    private const val TAG = "HeifFactory"

    /**
     * Bounds-only path. It fills outWidth and outHeight from HeifDecoderHelper.getWidthAndHeight
     * and reports "image/heif". On API 26 and later it also reports a fixed ARGB_8888 config with
     * sRGB. It always returns null, and a null stream or opts returns at once without touching
     * opts.
     */
    fun readDimensions(
        inputStream: InputStream?,
        opts: BitmapFactory.Options?
    ): Bitmap? {
        if (null == inputStream || null == opts) {
            return null
        }
        try {
            // Resetting first means a throw from the helper leaves -1 sizes and null types, not
            // values from an earlier decode that used the same opts.
            opts.outHeight = -1
            opts.outWidth = -1
            opts.outMimeType = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                opts.outConfig = null
                opts.outColorSpace = null
            }

            // Index 0 is read as width and index 1 as height.
            val widthAndHeight: IntArray = HeifDecoderHelper.getWidthAndHeight(inputStream)
            opts.outWidth = widthAndHeight[0]
            opts.outHeight = widthAndHeight[1]
            opts.outMimeType = "image/heif"

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                opts.outConfig = Bitmap.Config.ARGB_8888
                // Always sRGB here, whatever the image holds; readDimensionsWithColorSpace reports
                // the colour space the helper returns instead.
                opts.outColorSpace = ColorSpace.get(ColorSpace.Named.SRGB)
            }
        } catch (e: Exception) {
            // Failures are only logged, and opts keeps whatever was set before the throw, for
            // example the -1 sizes.
            logError(TAG, "inJustDecodeBounds failed: $e")
        }
        return null
    }

    /**
     * 功能:图片宽高获取接口实现
     *
     * @param inputStream 图片流
     * @return 始终为 null
     */
    fun readDimensionsWithColorSpace(
        inputStream: InputStream?,
        opts: BitmapFactory.Options?
    ): Bitmap? {
        if (null == inputStream || null == opts) {
            return null
        }
        try {
            opts.outHeight = -1
            opts.outWidth = -1
            opts.outMimeType = null

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                opts.outConfig = null
                opts.outColorSpace = null
            }
            // The helper returns an untyped array read as width, height and colour space.
            val widthHeightColorSpace: Array<Any?> =
                HeifDecoderHelper.getWidthHeightColorSpace(inputStream)
            // A non-Int entry becomes -1, which matches the reset value. For example, [null, 480,
            // cs] gives outWidth -1 and outHeight 480.
            val width = if (widthHeightColorSpace[0] is Int) {
                widthHeightColorSpace[0]
            } else {
                -1
            }
            val height = if (widthHeightColorSpace[1] is Int) {
                widthHeightColorSpace[1]
            } else {
                -1
            }
            val colorSpace = widthHeightColorSpace[2]
            opts.outWidth = width as Int
            opts.outHeight = height as Int
            opts.outMimeType = "image/heif"

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                opts.outConfig = Bitmap.Config.ARGB_8888
                // The as? cast turns anything that is not a ColorSpace, null included, into a null
                // outColorSpace, while outConfig still reports ARGB_8888.
                opts.outColorSpace = colorSpace as? ColorSpace
            }
        } catch (e: Exception) {
            logError(TAG, "inJustDecodeBounds failed: $e")
        }
        return null
    }

    /***
     * 功能:解码器实现类
     *
     * @param inputStream 图片流
     * @param outPadding unused
     * @param opts Decode options
     * @param regionToDecode rect to decode
     * @param decodeType decode type
     * @param threadCount 线程数
     * @param sampleType sample type
     * @return 位图对象
     */
    fun decodeImage(
        inputStream: InputStream?, outPadding: Rect?,
        opts: BitmapFactory.Options?, regionToDecode: Rect?, decodeType: Int,
        threadCount: Int, sampleType: Int, memoryOpt: Boolean
    ): Bitmap? {
        if (null == inputStream) {
            return null
        }
        // Bounds-only requests never decode pixels. isColorSpaceSwitch picks between reporting the
        // colour space the helper returns and assuming sRGB.
        if (null != opts && opts.inJustDecodeBounds) {
            return if (HeifDecoderHelper.isColorSpaceSwitch()) {
                readDimensionsWithColorSpace(inputStream, opts)
            } else {
                readDimensions(inputStream, opts)
            }
        }
        var heifBitmap: Bitmap? = null
        try {
            var inBitmap: Bitmap? = null
            if (null != opts) {
                opts.outHeight = -1
                opts.outWidth = -1
                opts.outMimeType = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    opts.outConfig = null
                    opts.outColorSpace = null
                }
                // An inBitmap from opts is passed on to the helper; when opts is null, null is
                // passed.
                inBitmap = opts.inBitmap
            }
            // The stream is buffered in full so the same bytes can be handed to the platform
            // decoder if the helper returns null.
            val data: ByteArray = ByteUtils.readBytes(inputStream)
            // Without opts the sample size is 1, BitmapFactory's value for no subsampling.
            val sampleSize = if (null != opts) opts.inSampleSize else 1
            heifBitmap = HeifDecoderHelper.decodeBitmap(
                data,
                inBitmap,
                regionToDecode,
                decodeType,
                threadCount,
                sampleSize,
                sampleType
            )
            if (null == heifBitmap) {
                // The fallback gets the same bytes and the same opts, so inSampleSize, inBitmap
                // and the other opts settings apply to it too.
                heifBitmap = BitmapFactory.decodeByteArray(data, 0, data.size, opts)
            }
            if (null == heifBitmap) {
                // Thrown only to reach the catch below, which logs it; the method then returns
                // null.
                throw IOException("decode heif failed")
            }
            if (null != opts) {
                // The out fields are filled from the returned bitmap, so they describe its actual
                // size and config, not values read from the file header.
                opts.outHeight = heifBitmap.height
                opts.outWidth = heifBitmap.width
                opts.outMimeType = "image/heif"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    opts.outConfig = heifBitmap.config
                    opts.outColorSpace = heifBitmap.colorSpace
                }
            }
            logDebug(
                TAG, "decode full image use self decoder success. " +
                        "the decodeType is: " + decodeType + ", " +
                        "the threadCount is: " + threadCount + ", " +
                        "the sampleSize is: " + sampleSize + ", " +
                        "the sampleType is: " + sampleType
            )
        } catch (e: Exception) {
            // Any failure, from buffering through decoding, returns null after logging, and opts
            // may keep the reset -1 and null values.
            logError(TAG, "decode failed: $e")
        }
        return heifBitmap
    }

    /***
     * 功能:解码器实现类
     *
     * @param inputStream 图片流
     * @param outPadding unused
     * @param opts Decode options
     * @param decodeType decode type
     * @param threadCount 线程数
     * @param sampleType sample type
     * @return 位图对象
     */
    fun decode(
        inputStream: InputStream?,
        outPadding: Rect?,
        opts: BitmapFactory.Options?,
        decodeType: Int,
        threadCount: Int,
        sampleType: Int,
        memoryOpt: Boolean
    ): Bitmap? {
        // Same as decodeRegion with a null regionToDecode.
        return decodeRegion(
            inputStream,
            outPadding,
            opts,
            null,
            decodeType,
            threadCount,
            sampleType,
            memoryOpt
        )
    }

    /***
     * 功能:解码器实现类
     *
     * @param inputStream 图片流
     * @param outPadding unused
     * @param opts Decode options
     * @param regionToDecode decode region
     * @param decodeType decode type
     * @param threadCount 线程数
     * @param sampleType sample type
     * @return 位图对象
     */
    fun decodeRegion(
        inputStream: InputStream?, outPadding: Rect?,
        opts: BitmapFactory.Options?, regionToDecode: Rect?, decodeType: Int,
        threadCount: Int, sampleType: Int, memoryOpt: Boolean
    ): Bitmap? {
        // All arguments are forwarded unchanged.
        return decodeImage(
            inputStream, outPadding, opts, regionToDecode, decodeType,
            threadCount, sampleType, memoryOpt
        )
    }

}
