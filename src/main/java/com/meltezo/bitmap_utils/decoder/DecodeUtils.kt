/*
 * Sizes and decodes images toward a required width and height. decodeStreamScaled reads the bounds
 * through a marked and reset buffered stream and swaps width and height for 90 and 270 degree
 * rotations. It then gets options and an optional crop from getDecodeOptionsAndRegion, decodes
 * through doDecodeNormal with a plain-decode fallback, and rotates the result.
 * getDecodeOptionsAndRegion combines a power-of-two inSampleSize with a finer density-based scale
 * and a centred crop chosen per ScaleType, and keeps whichever of the scaled or cropped decode has
 * the smaller pixel estimate. getDecodeOptions reuses only the sample-size step, and the EXIF
 * helpers turn orientation tags into degrees.
 */
package com.meltezo.bitmap_utils.decoder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Matrix
import android.graphics.Rect
import android.media.ExifInterface

import androidx.core.util.Pair

import com.meltezo.bitmap_utils.FasterFresco
import com.meltezo.bitmap_utils.log.BitmapLog
import com.meltezo.bitmap_utils.model.DecodeParams
import com.meltezo.bitmap_utils.model.RequiredParams
import com.meltezo.bitmap_utils.model.ScaleType
import com.meltezo.bitmap_utils.utils.ImageTypeUtils
import com.meltezo.bitmap_utils.utils.getDensityScale
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.xyreif.fresco.decoder.utils.XYBitmapFactoryExtensionV2

import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream

import kotlin.math.min

object DecodeUtils {
    /**
     * 解析缩放的 inputStream
     *
     * @return 返回一个 Pair, 包括 DecodeParams 和 Bitmap
     */
    @JvmStatic
    @JvmOverloads
    @Throws(IOException::class)
    fun decodeStreamScaled(
        inputStream: InputStream,
        requiredWidth: Int,
        requiredHeight: Int,
        imageType: String,
        scaleType: ScaleType,
        rotationAngle: Int,
        bitmapConfig: Bitmap.Config,
        inPremultiplied: Boolean,
    ): Pair<DecodeParams, Bitmap?>? {
        // A non-positive target size yields null instead of a Pair, so callers must handle a
        // missing result.
        return if (requiredWidth <= 0 || requiredHeight <= 0) {
            null
        } else {
            // mark and reset below need a stream that supports marking, and BufferedInputStream
            // does, so any other stream is wrapped.
            val bufferedInputStream = inputStream as? BufferedInputStream ?: BufferedInputStream(inputStream)
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
                inSampleSize = 1
            }
            // The unbounded read limit lets the bounds-only pass read as much header as it needs
            // while reset still rewinds to the first byte for the real decode.
            bufferedInputStream.mark(Int.MAX_VALUE)
            BitmapFactory.decodeStream(bufferedInputStream, null, options)
            bufferedInputStream.reset()
            // For 90 or 270 degrees the stored width and height swap, so sizing uses the displayed
            // orientation; for example, a 4000x3000 image at 90 is sized as 3000x4000.
            var bitmapOriginWidth = if (rotationAngle % 180 == 0) options.outWidth else options.outHeight
            var bitmapOriginHeight = if (rotationAngle % 180 == 0) options.outHeight else options.outWidth
            // Only the options and region are used here; the estimated decode size is discarded.
            val (newOptions, decodeRegion, _) = getDecodeOptionsAndRegion(
                requiredWidth,
                requiredHeight,
                bitmapOriginWidth,
                bitmapOriginHeight,
                scaleType,
                imageType,
                bitmapConfig
            )
            // These flags are set on the Options object that getDecodeOptionsAndRegion built,
            // after sizing is finished.
            newOptions.inJustDecodeBounds = false
            newOptions.inPremultiplied = inPremultiplied
            // doDecodeNormal closes the stream in its finally block, so the stream should not be
            // read afterwards. Any decoded bitmap is then marked premultiplied whatever
            // inPremultiplied was.
            val decodedBitmap = decodeWithFallback(bufferedInputStream, newOptions, decodeRegion)?.apply {
                isPremultiplied = true
            }
            // Rotation runs last, on the already sampled, scaled or cropped bitmap, and a null
            // bitmap passes straight through.
            val rotateBitmap = rotateBitmap(decodedBitmap, rotationAngle)
            // The sample size, the getDensityScale value of the options and the crop region
            // actually used are returned alongside the bitmap.
            Pair(
                DecodeParams(newOptions.inSampleSize, newOptions.getDensityScale(), decodeRegion),
                rotateBitmap
            )
        }
    }

    /**
     * 获取解码相关信息
     *
     * @return 返回的decodeOptions 里面没有包含 decodeRegion 信息
     */
    @JvmStatic
    fun getDecodeOptions(
        filePath: String,
        requiredWidth: Int,
        requiredHeight: Int,
        bitmapConfig: Bitmap.Config = Bitmap.Config.ARGB_8888,
    ): BitmapFactory.Options? {
        if (!File(filePath).exists()) {
            return null
        }
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        // This is a bounds pass to fill outWidth and outHeight. The flag is cleared right after so
        // the returned options decode pixels.
        XYBitmapFactoryExtensionV2.decodeFile(filePath, options)
        options.inJustDecodeBounds = false

        if (XYUtilsCenter.isDebug) {
            if (FasterFresco.isPerformanceEnabled && FasterFresco.infoLevel
                    .compareTo(FasterFresco.InfoLevel.DETAIL) >= 0
            ) {
                BitmapLog.logVerbose("XhsBitmapUtils.getDecodeOptions(), options.outWidth = " + options.outWidth + ", options.outHeight = " + options.outHeight)
            }
        }

        // Only a power-of-two sample size is set here, with no region or density scaling. For
        // example, 4000x3000 to 1000x1000 gives min(4, 3) = 3, which rounds down to 2.
        options.inSampleSize =
            calculateInSampleSize(options.outWidth, options.outHeight, requiredWidth, requiredHeight)
        options.inPreferredConfig = bitmapConfig
        return options

    }

    /**
     * 通过参数获取 [BitmapFactory.Options] 配置对象
     *
     * @return Triple - BitmapFactory.Options 配置
     * - Rect? 解码区域
     * - bitmap decode size
     */
    @JvmStatic
    @JvmOverloads
    fun getDecodeOptionsAndRegion(
        requiredWidth: Int,
        requiredHeight: Int,
        bitmapOriginWidth: Int,
        bitmapOriginHeight: Int,
        scaleType: ScaleType,
        imageType: String,
        bitmapConfig: Bitmap.Config = Bitmap.Config.ARGB_8888,
    ): Triple<BitmapFactory.Options, Rect?, Int> {
        // Verbose sizing logs are emitted only in debug builds with performance logging at DETAIL
        // level or above.
        if (XYUtilsCenter.isDebug) {
            if (FasterFresco.isPerformanceEnabled && FasterFresco.infoLevel
                    .compareTo(FasterFresco.InfoLevel.DETAIL) >= 0
            ) {
                BitmapLog.logVerbose("DecodeUtils.getDecodeOptionsAndDecodeRegion(), requiredWidth = $requiredWidth, requiredHeight = $requiredHeight, bitmapOriginWidth = $bitmapOriginWidth, bitmapOriginHeight = $bitmapOriginHeight")
            }
        }

        val options = BitmapFactory.Options()
        // Equal aspect ratio is tested by cross-multiplying. For example, 500x250 against 1000x500
        // gives 500*500 == 250*1000, so it returns early.
        if (bitmapOriginHeight == 0 || requiredWidth <= 0 || requiredHeight <= 0
            || (bitmapOriginWidth <= requiredWidth && bitmapOriginWidth * requiredHeight == bitmapOriginHeight * requiredWidth)
        ) {
            // 1. 如果原始高度为0，或者需要的宽度、高度不大于0，将返回原始的 options；
            // 2. 如果原始宽度不大于需要的宽度且宽高比一致，则返回原始的 options 对象
            if (XYUtilsCenter.isDebug) {
                if (FasterFresco.isPerformanceEnabled && FasterFresco.infoLevel
                        .compareTo(FasterFresco.InfoLevel.DETAIL) >= 0
                ) {
                    BitmapLog.logVerbose("getDecodeOptionsAndDecodeRegion() 返回原始的options，XhsBitmapUtils.getDecodeOptionsAndDecodeRegion(), bitmapOriginWidth = $bitmapOriginWidth, bitmapOriginHeight = $bitmapOriginHeight, requiredWidth = $requiredWidth, requiredHeight = $requiredHeight")
                }
            }
            // A default Options with no region and a decode size of 0 is returned.
            return Triple(options, null, 0)
        }

        // Every path from here on starts at sample size 1, with mutable pixels in the requested
        // config.
        options.inJustDecodeBounds = false
        options.inDither = true
        options.inSampleSize = 1
        options.inPreferredConfig = bitmapConfig
        options.inMutable = true

        // 不需要缩放的情况
        if (requiredWidth > bitmapOriginWidth && requiredHeight > bitmapOriginHeight) {
            return Triple(options, null, 0)
        }

        options.inScaled = true
        // The smaller of the two ratios is used, so when the image is at least the target in both
        // sides, sampling alone keeps both sides at or above the target.
        val approximateSampleSize = calculateInSampleSize(
            bitmapOriginWidth,
            bitmapOriginHeight,
            requiredWidth,
            requiredHeight
        )

        options.inSampleSize = approximateSampleSize


        var bitmapDecodeSize = 0
        // scaleFactor is how much larger the sampled image still is than the target. It drives
        // density-based scaling, and it is 1.0 with no density set when getApplication() returns
        // null.
        val scaleFactor: Double = XYUtilsCenter.getApplication()?.let { ctx ->
            // 如果有拿到 context
            val scaleFactor = when (scaleType) {
                // Scaling happens only when both sampled sides exceed the target, and the smaller
                // ratio keeps both at or above the target so a crop can fill it. For example,
                // 4000x3000 to 1000x1000 samples to 2000x1500, giving ratios 2.0 and 1.5 and a
                // factor of 1.5.
                ScaleType.CENTER_CROP -> {
                    if (bitmapOriginWidth * 1.0 / options.inSampleSize > requiredWidth &&
                        bitmapOriginHeight * 1.0 / options.inSampleSize > requiredHeight
                    ) {
                        Math.min(
                            // requiredWidth * options.inSampleSize * scaleFactor = bitmapOriginWidth
                            bitmapOriginWidth * 1.0 / (requiredWidth * options.inSampleSize),
                            bitmapOriginHeight * 1.0 / (requiredHeight * options.inSampleSize)
                        )
                    } else {
                        1.0
                    }
                }

                // Scaling happens if either sampled side exceeds the target, and the larger ratio
                // makes the whole image fit inside. The same 2000x1500 example gives a factor of
                // 2.0, or 1000x750.
                ScaleType.MAX_SCALE -> {
                    if (bitmapOriginWidth * 1.0 / options.inSampleSize > requiredWidth ||
                        bitmapOriginHeight * 1.0 / options.inSampleSize > requiredHeight
                    ) {
                        Math.max(
                            // requiredWidth * options.inSampleSize * scaleFactor = bitmapOriginWidth
                            bitmapOriginWidth * 1.0 / (requiredWidth * options.inSampleSize),
                            bitmapOriginHeight * 1.0 / (requiredHeight * options.inSampleSize)
                        )
                    } else {
                        1.0
                    }
                }

                // Only width drives the factor, so the width meets the target and the height
                // follows the aspect ratio.
                ScaleType.FIT_X_FIRST -> {
                    if (bitmapOriginWidth * 1.0 / options.inSampleSize > requiredWidth) {
                        // requiredWidth * options.inSampleSize * scaleFactor = bitmapOriginWidth
                        bitmapOriginWidth * 1.0 / (requiredWidth * options.inSampleSize)
                    } else {
                        1.0
                    }
                }

                // This mirrors FIT_X_FIRST, with height driving the factor.
                ScaleType.FIT_Y_FIRST -> {
                    if (bitmapOriginHeight * 1.0 / options.inSampleSize > requiredHeight) {
                        // requiredHeight * options.inSampleSize * scaleFactor = bitmapOriginHeight
                        bitmapOriginHeight * 1.0 / (requiredHeight * options.inSampleSize)
                    } else {
                        1.0
                    }
                }

                else -> {
                    // The remaining scale types, including FORCE_REGION_DECODE, rely on sampling
                    // alone.
                    1.0
                }
            }

            // For FORCE_REGION_DECODE no density is set and bitmapDecodeSize stays 0, which later
            // stops the scaled path from replacing the region.
            if (scaleType != ScaleType.FORCE_REGION_DECODE) {
                // 如果不是强行采用 regionDecode 的
                val densityDpi = ctx.resources.displayMetrics.densityDpi
                // With inScaled, BitmapFactory scales by inTargetDensity / inDensity. For example,
                // 480 dpi and a factor of 1.5 give inDensity 720, so the output is 480/720 of the
                // sampled size.
                options.inDensity = (densityDpi * scaleFactor).toInt()
                options.inTargetDensity = densityDpi
                // This pixel estimate divides out only the density factor; the sample size is
                // divided later. For example, 4000*3000 / 2.25 = 5,333,333.
                bitmapDecodeSize =
                    (bitmapOriginWidth * bitmapOriginHeight * 1.0 / (scaleFactor * scaleFactor)).toInt()
            }
            scaleFactor
        } ?: 1.0
        // region 解码

        var decodeRegion: Rect? = null
        var regionDecodeSize = 0
        // A region decode is considered only for image types that ImageTypeUtils accepts;
        // otherwise decodeRegion stays null.
        if (!ImageTypeUtils.isSupportedImageType(imageType)) {
            // 只有格式支持，可以用 regionDecode，
        } else if ((scaleFactor == 1.0 && scaleType == ScaleType.MAX_SCALE)
            || scaleType == ScaleType.CENTER_CROP || scaleType == ScaleType.FORCE_REGION_DECODE
        ) {
            val scaleFactorX = bitmapOriginWidth * 1.0 / requiredWidth
            val scaleFactorY = bitmapOriginHeight * 1.0 / requiredHeight

            // The region is the largest centred rectangle with the target's aspect ratio, in
            // original pixel coordinates. For example, 4000x3000 to 1000x1000 gives ratios 4 and
            // 3, a width of 3000, and Rect(500, 0, 3500, 3000).
            decodeRegion = if (scaleFactorX > scaleFactorY) {
                // 按高度拉伸填充
                val newRequireWidth = (scaleFactorY * requiredWidth).toInt()
                Rect(
                    (bitmapOriginWidth - newRequireWidth) / 2,
                    0,
                    (bitmapOriginWidth + newRequireWidth) / 2,
                    bitmapOriginHeight
                )
            } else if (scaleFactorX < scaleFactorY) {
                // 按宽度拉伸填充
                val newRequireHeight = (scaleFactorX * requiredHeight).toInt()
                Rect(
                    0,
                    (bitmapOriginHeight - newRequireHeight) / 2,
                    bitmapOriginWidth,
                    (bitmapOriginHeight + newRequireHeight) / 2
                )
            } else {
                // Equal ratios mean the aspect ratio already matches, so no crop is made.
                null
            }
        } else if (scaleType == ScaleType.FIT_X_FIRST) {
            val scaleFactorX = bitmapOriginWidth * 1.0 / requiredWidth
            val scaleFactorY = bitmapOriginHeight * 1.0 / requiredHeight
            // The image is cropped top and bottom only when it is relatively taller than the
            // target; a relatively wider image is kept whole.
            if (scaleFactorX < scaleFactorY) {
                // 按宽度拉伸填充
                val newRequireHeight = (scaleFactorX * requiredHeight).toInt()
                decodeRegion = Rect(
                    0,
                    (bitmapOriginHeight - newRequireHeight) / 2,
                    bitmapOriginWidth,
                    (bitmapOriginHeight + newRequireHeight) / 2
                )
            }
        } else if (scaleType == ScaleType.FIT_Y_FIRST) {
            val scaleFactorX = bitmapOriginWidth * 1.0 / requiredWidth
            val scaleFactorY = bitmapOriginHeight * 1.0 / requiredHeight
            // The image is cropped left and right only when it is relatively wider than the
            // target.
            if (scaleFactorX > scaleFactorY) {
                // 按高度拉伸填充
                val newRequireWidth = (scaleFactorY * requiredWidth).toInt()
                decodeRegion = Rect(
                    (bitmapOriginWidth - newRequireWidth) / 2,
                    0,
                    (bitmapOriginWidth + newRequireWidth) / 2,
                    bitmapOriginHeight
                )
            }
        }

        decodeRegion?.let {
            // The region's pixel count is measured in original pixels, the same basis as
            // bitmapDecodeSize, so the two compare directly.
            regionDecodeSize = it.width() * it.height()
        }

        // 缩放解码尺寸小于区域解码尺寸时，置空 decodeRegion，走 imageDecode
        if (decodeRegion != null && regionDecodeSize != 0 && bitmapDecodeSize != 0
            && bitmapDecodeSize < regionDecodeSize
        ) {
            // In the 4000x3000 CENTER_CROP example, scaled 5,333,333 is below region 9,000,000, so
            // the whole image is decoded with density scaling instead.
            decodeRegion = null
        }

        var decodeSize: Int
        val regionDecodeType: String
        if (decodeRegion == null) {
            // The estimate is divided by the sample size squared; for example, 5,333,333 / 4 =
            // 1,333,333.
            decodeSize = bitmapDecodeSize / (options.inSampleSize * options.inSampleSize)
            // This label only feeds the debug log.
            regionDecodeType = if (scaleFactor != 1.0) {
                "scale"
            } else {
                " ----------------  origin ---------------- "
            }
        } else {
            decodeSize = regionDecodeSize / (options.inSampleSize * options.inSampleSize)
            regionDecodeType = "region"
        }
        // A zero here means no estimate was made, for example with no context or with
        // FORCE_REGION_DECODE and no crop, so the raw area over the sample size squared is used.
        if (decodeSize == 0) {
            decodeSize = bitmapOriginWidth * bitmapOriginHeight / (options.inSampleSize * options.inSampleSize)
        }
        if (XYUtilsCenter.isDebug) {
            if (FasterFresco.isPerformanceEnabled && FasterFresco.infoLevel
                    .compareTo(FasterFresco.InfoLevel.DETAIL) >= 0
            ) {
                BitmapLog.logVerbose("use $regionDecodeType decode, bitmapUtilsDecodeSize = $decodeSize, decodeRegion = $decodeRegion, regionDecodeSize = $regionDecodeSize, scaleDecodeSize = $bitmapDecodeSize, scaleFactor = $scaleFactor, options.inDensity = ${options.inDensity}, options.inTargetDensity = ${options.inTargetDensity}")
            }
        }

        return Triple(options, decodeRegion, decodeSize)
    }

    /**
     * 通过解码参数和图片类型，获取 DecodeOptions、DecodeRegion、BitmapDecodeSize
     *
     * @param requiredParams    解码参数
     * @param bitmapOriginWidth 原始图片宽度
     * @param bitmapOriginHeight    原始图片高度
     * @param imageType   图片类型
     *
     * @return Triple - BitmapFactory.Options 配置
     * - Rect? 解码区域
     * - bitmap decode size
     */
    @JvmStatic
    @JvmOverloads
    fun getDecodeOptionsForParams(
        requiredParams: RequiredParams,
        bitmapOriginWidth: Int,
        bitmapOriginHeight: Int,
        imageType: String,
    ): Triple<BitmapFactory.Options, Rect?, Int> {
        // This forwards to the WithConfig variant with its ARGB_8888 default.
        return getDecodeOptionsForParamsWithConfig(
            requiredParams,
            bitmapOriginWidth,
            bitmapOriginHeight,
            imageType
        )
    }


    /**
     * 通过解码参数和图片类型，获取 DecodeOptions、DecodeRegion、BitmapDecodeSize
     *
     * @param requiredParams    解码参数
     * @param bitmapOriginWidth 原始图片宽度
     * @param bitmapOriginHeight    原始图片高度
     * @param imageType   图片类型
     * @param bitmapConfig  Bitmap 色彩配置
     * @return Triple - BitmapFactory.Options 配置
     * - Rect? 解码区域
     * - bitmap decode size
     */
    @JvmStatic
    @JvmOverloads
    fun getDecodeOptionsForParamsWithConfig(
        requiredParams: RequiredParams,
        bitmapOriginWidth: Int,
        bitmapOriginHeight: Int,
        imageType: String,
        bitmapConfig: Bitmap.Config = Bitmap.Config.ARGB_8888,
    ): Triple<BitmapFactory.Options, Rect?, Int> {
        // The fields of RequiredParams are passed straight into the core sizing calculation.
        return getDecodeOptionsAndRegion(
            requiredParams.requiredWidth,
            requiredParams.requiredHeight,
            bitmapOriginWidth,
            bitmapOriginHeight,
            requiredParams.scaleType,
            imageType,
            bitmapConfig
        )
    }

    @JvmStatic
    @TryCatchReviewed
    fun readPictureDegree(exifInterface: ExifInterface): Int {
        return try {
            // Only the three plain rotation tags map to degrees; a missing tag and the flip or
            // transpose orientations give 0.
            when (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            // A failure is logged and treated as no rotation.
            BitmapLog.logException("DecodeUtils.readPictureDegree() failed", e)
            0
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun readPictureDegreeFromPath(path: String): Int {
        // A missing file returns 0 without opening it, while the ExifInterface constructor can
        // still throw IOException to the caller.
        if (!File(path).exists()) {
            return 0
        }
        val exifInterface = ExifInterface(path)
        return readPictureDegree(exifInterface)
    }

    @JvmStatic
    fun rotateBitmap(bitmap: Bitmap?, degrees: Int): Bitmap? {
        // The angle is reduced modulo 360, so 360 or 720 skips rotation, while negative values
        // keep their sign and rotate counter-clockwise.
        val newDegree = degrees % 360
        return if (newDegree == 0 || bitmap == null) {
            bitmap
        } else {
            val matrix = Matrix().apply {
                postRotate(newDegree.toFloat())
            }
            // This builds a new filtered bitmap with width and height swapped for 90 or 270
            // degrees, and the input bitmap is not recycled here.
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
    }

    @TryCatchReviewed
    private fun decodeWithFallback(
        inputStream: InputStream,
        newOptions: BitmapFactory.Options?,
        decodeRegion: Rect?
    ): Bitmap? {
        return try {
            // Any Throwable from this path, including errors, is logged and a plain whole-image
            // decode is attempted with the same options and no region.
            doDecodeNormal(inputStream, newOptions, decodeRegion)
        } catch (e: Throwable) {
            BitmapLog.logException("DecodeUtils.doDecode() failed, fallback to BitmapFactory.decodeStream", e)
            BitmapFactory.decodeStream(inputStream, null, newOptions)
        }
    }

    @TryCatchReviewed
    private fun doDecodeNormal(
        inputStream: InputStream,
        newOptions: BitmapFactory.Options?,
        decodeRegion: Rect?
    ): Bitmap? {
        var decoder: BitmapRegionDecoder? = null
        var bitmap: Bitmap? = null
        var regionBitmap: Bitmap? = null
        try {
            // Without a region the whole stream is decoded; otherwise BitmapRegionDecoder decodes
            // just the rectangle using the same options.
            if (decodeRegion == null) {
                bitmap = BitmapFactory.decodeStream(inputStream, null, newOptions)
            } else {
                decoder = BitmapRegionDecoder.newInstance(inputStream, false)
                regionBitmap = decoder.decodeRegion(decodeRegion, newOptions)
            }
            // Only one of the two was attempted, and either may be null if decoding produced
            // nothing.
            return regionBitmap ?: bitmap
        } finally {
            // The region decoder is recycled and the stream closed whether decoding returns or
            // throws, and a failure to close is logged rather than thrown.
            decoder?.recycle()
            inputStream.run {
                try {
                    close()
                } catch (e: Exception) {
                    BitmapLog.logException("DecodeUtils.doDecodeNormal() failed to close inputStream", e)
                }
            }
        }
    }

    @JvmStatic
    fun calculateInSampleSize(
        bitmapOriginWidth: Int,
        bitmapOriginHeight: Int,
        requiredWidth: Int,
        requiredHeight: Int,
    ): Int {
        // The smaller ratio is truncated and then rounded down to a power of two. For example,
        // 4000x3000 to 1000x1000 gives 3 and then 2, and any ratio below 2 gives 1.
        val approximateSampleSize = min(
            bitmapOriginWidth * 1.0 / requiredWidth,
            bitmapOriginHeight * 1.0 / requiredHeight
        ).toInt()

        var closestPowerOf2 = 1
        while (closestPowerOf2 * 2 <= approximateSampleSize) {
            closestPowerOf2 *= 2
        }

        return (closestPowerOf2).toInt()
    }
}
