package com.elvatix.xyheif

import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.graphics.Gainmap
import androidx.annotation.Keep

/**
 * The Java side of the HEIF decoder's native library ("xyheif"). loadLibrary() loads it once; the
 * jni* calls go to native code and are made only after it.
 */
@Keep
object HeifDecoderNative {

    @Volatile
    private var loaded = false

    @JvmStatic
    @Synchronized
    fun loadLibrary() {
        if (!loaded) {
            System.loadLibrary("xyheif")
            loaded = true
        }
    }

    // 返回 [宽, 高]，失败时为 null
    @JvmStatic
    external fun jniHeifGetWidthHeight(buf: ByteArray, length: Int): IntArray?

    // 宽高写入 widthHeightBuf，返回图片的 colorspace
    @JvmStatic
    external fun jniHeifGetWidthHeightColorSpace(buf: ByteArray, length: Int, widthHeightBuf: IntArray): ColorSpace?

    @JvmStatic
    external fun jniHeifStartDecodeV2(
        buf: ByteArray,
        length: Int,
        offsetX: Int,
        offsetY: Int,
        cropWidth: Int,
        cropHeight: Int,
        decodeType: Int,
        threadCount: Int,
        sampleSize: Int,
        sampleType: Int,
        jishuDecodeSwitch: Boolean,
        iccProfileDecodeSwitch: Boolean
    ): Bitmap?

    @JvmStatic
    external fun jniHeifGainMapStartDecodeV2(
        buf: ByteArray,
        length: Int,
        offsetX: Int,
        offsetY: Int,
        cropWidth: Int,
        cropHeight: Int,
        threadCount: Int,
        sampleSize: Int,
        sampleType: Int,
        isLegacyDeviceDecode: Boolean,
        limitHdrLum: Boolean,
        hdrLumLimiterConfig: Map<String, String>,
        gainmapInfDecodeSwitch: Boolean
    ): Gainmap?
}
