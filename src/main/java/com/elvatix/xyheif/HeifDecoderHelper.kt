/*
 * Decodes HEIF image bytes through the HeifDecoderNative JNI bridge, either probing size and color
 * space or producing a Bitmap for the whole image or a Rect region. The probe methods read the
 * stream fully into memory and reject empty input, and getWidthAndHeight, getWidthHeightColorSpace
 * and decodeBitmap call loadLibrary before their native call. decodeBitmap is the main path: after
 * a valid bitmap comes back, on API 34 and up it decodes a gainmap from the same bytes and region
 * and attaches it. Feature switches and the HDR luminance map come from defaultCenter config and
 * are passed straight into the native calls.
 */
package com.elvatix.xyheif

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.graphics.Gainmap
import android.graphics.Rect
import android.os.Build

import androidx.annotation.RequiresApi

import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.utils.core.DeviceManufactureUtils
import com.elvatix.xyheif.utils.ByteUtils
import com.elvatix.xyheif.utils.InternalLog

import java.io.IOException
import java.io.InputStream

object HeifDecoderHelper {
    private var TAG = "HeifDecoderHelper"

    /**
     * True only on MIUI devices below SDK 36, evaluated once when the object is initialized, and
     * passed only to the gainmap decode.
     */
    private var isLegacyDeviceDecode =
        DeviceManufactureUtils.isMiui() && android.os.Build.VERSION.SDK_INT < 36

    /**
     * Read from defaultCenter on first access, with an empty map given as the default, then handed
     * unchanged to the gainmap decode.
     */
    private val hdrLumLimiterConfigLazy =
        lazy {
            defaultCenter.getValueNotNull(
                "fresco_hdr_lum_limiter_config",
                object : TypeToken<HashMap<String, String>>() {}.type, hashMapOf<String, String>()
            )
        }

    /**
     * Each Boolean switch is read from defaultCenter under its key with false given as the
     * default, and Kotlin's lazy caches the first result.
     */
    private val heifJishuDecodeSwitchLazy =
        lazy {
            defaultCenter.getValueNotNull(
                "fresco_heif_jishu_decode_switch",
                object : TypeToken<Boolean>() {}.type, false
            )
        }

    private val heifICCProfileDecodeSwitchLazy =
        lazy {
            defaultCenter.getValueNotNull(
                "fresco_heif_icc_profile_decode_switch",
                object : TypeToken<Boolean>() {}.type, false
            )
        }

    private val heifGainmapInfDecodeSwitchLazy =
        lazy {
            defaultCenter.getValueNotNull(
                "fresco_heif_decode_crash_fix_switch",
                object : TypeToken<Boolean>() {}.type, false
            )
        }

    /**
     * Unlike the other switches, this one is read eagerly at object initialization, and
     * isColorSpaceSwitch returns that stored value rather than doing a new lookup.
     */
    private val colorSpaceSwitch =
        defaultCenter.getValueNotNull(
            "fresco_heif_support_decode_color_space_switch",
            object : TypeToken<Boolean>() {}.type, false
        )

    /**
     * A null result from native code becomes an IOException, so the returned array is never null.
     */
    @Throws(IOException::class)
    fun getWidthAndHeight(inputStream: InputStream?): IntArray {
        val buff: ByteArray = ByteUtils.streamToBytes(inputStream)
        if (buff.isEmpty()) {
            throw IOException("inputStreamToByteArray=> Invalid InputFile")
        }
        HeifDecoderNative.loadLibrary()
        return HeifDecoderNative.jniHeifGetWidthHeight(
            buff, buff.size
        )
            ?: throw IOException("getBuffWidthHeight=> Heif get width and height info Fail")
    }

    @Throws(IOException::class)
    fun getWidthHeightColorSpace(inputStream: InputStream?): Array<Any?> {
        val buff: ByteArray = ByteUtils.streamToBytes(inputStream)
        if (buff.isEmpty()) {
            throw IOException("inputStreamToByteArray=> Invalid InputFile")
        }
        HeifDecoderNative.loadLibrary()
        // Native code writes width and height into this array; if it writes nothing, callers get
        // -1 for both.
        val widthHeightBuf:IntArray = intArrayOf(-1, -1)
        val colorSpace: ColorSpace? = HeifDecoderNative.jniHeifGetWidthHeightColorSpace(
            buff, buff.size, widthHeightBuf
        )
        return arrayOf(widthHeightBuf[0], widthHeightBuf[1], colorSpace)//宽，高，colorspace
    }

    /**
     * Returns null on empty input instead of throwing. It does not call loadLibrary itself; in
     * this object it is reached only from decodeBitmap after that call, on API 34 and up, where
     * Gainmap exists.
     */
    @SuppressLint("Range")
    @RequiresApi
    fun decodeGainmap(
        buf: ByteArray,
        offsetX: Int,
        offsetY: Int,
        cropWidth: Int,
        cropHeight: Int,
        threadCount: Int,
        sampleSize: Int,
        sampleType: Int
    ): Gainmap? {
        if (buf.isEmpty()) {
            return null
        }
        return HeifDecoderNative.jniHeifGainMapStartDecodeV2(
            buf,
            buf.size,
            offsetX,
            offsetY,
            cropWidth,
            cropHeight,
            threadCount,
            sampleSize,
            sampleType,
            isLegacyDeviceDecode,
            true,
            hdrLumLimiterConfig,
            heifGainmapInfDecodeSwitch
        )
    }


    /**
     * Any Exception, including the IOExceptions raised inside the try, is caught, logged with its
     * message and turned into a null return.
     */
    @Throws(IOException::class)
    fun decodeBitmap(
        inputStream: ByteArray,
        bitmapToReuse: Bitmap?,
        region: Rect?,
        decodeType: Int,
        threadCount: Int,
        sampleSize: Int,
        sampleType: Int
    ): Bitmap? {
        try {
            if (inputStream.isEmpty()) {
                throw IOException("fileInputStreamToByteArray=> Invalid InputFile")
            }
            HeifDecoderNative.loadLibrary()

            // A null region sends 0 for offsets and size; Rect(10, 20, 110, 220) sends left 10,
            // top 20, width 100 and height 200.
            val nativeBitmap = HeifDecoderNative.jniHeifStartDecodeV2(
                inputStream,
                inputStream.size,
                region?.left ?: 0,
                region?.top ?: 0,
                region?.width() ?: 0,
                region?.height() ?: 0,
                decodeType,
                threadCount,
                sampleSize,
                sampleType,
                heifJishuDecodeSwitch,
                heifICCProfileDecodeSwitch
            )

            // Only a non-null bitmap with positive width and height counts as decoded; anything
            // else reaches the IOException below and ends as null.
            if (nativeBitmap != null && nativeBitmap.width > 0 && nativeBitmap.height > 0) {
                if (Build.VERSION.SDK_INT >= 34) {
                    //尝试解码出gainmap
                    val gainmap = decodeGainmap(
                        inputStream,
                        region?.left ?: 0,
                        region?.top ?: 0,
                        region?.width() ?: 0,
                        region?.height() ?: 0,
                        threadCount,
                        sampleSize,
                        sampleType
                    )
                    // Assigned even when gainmap decoding returned null.
                    nativeBitmap.gainmap = gainmap
                }

                return nativeBitmap
            }
            throw IOException("jniHeifStartDecodeV2 error")
        } catch (e: Exception) {
            InternalLog.logError(TAG, "the error is: " + e.message)
            return null
        }
    }

    val hdrLumLimiterConfig: HashMap<String, String> by hdrLumLimiterConfigLazy


    /**
     * The outer lazy only forwards the inner one's value, so the config read still happens once,
     * on first access.
     */
    val heifJishuDecodeSwitch:Boolean by lazy {
        heifJishuDecodeSwitchLazy.value
    }

    val heifICCProfileDecodeSwitch:Boolean by lazy {
        heifICCProfileDecodeSwitchLazy.value
    }

    val heifGainmapInfDecodeSwitch: Boolean by heifGainmapInfDecodeSwitchLazy

    private val hdrLightAdapterConfigLazy = lazy {
        defaultCenter.getValueNotNull<HashMap<String, String>>(
            "fresco_hdr_adapter_environment_light_config",
            object : TypeToken<HashMap<String, String>>() {}.type, hashMapOf()
        )
    }

    private val hdrLightAdapterConfigTestLazy = lazy {
        hashMapOf<String, String>(
            Pair("adapt_mode", "2"),
            Pair("screen_curve1", "0.15,0,0.2,0.35,0.25,0.6,0.4,1"),
            Pair("env_curve1", "0.03,0,0.06,1,0.15,1,0.2,1"),
            Pair("screen_curve2", "0.15,0,0.25,0.2,0.5,0.6,0.8,1"),
            Pair("env_curve2", "0.03,0,0.25,0.65,0.4,1,4,1"),
            Pair("minRatioHdrNorm", "1.2"),
            Pair("minRatioMaxNorm", "1.2"),
            Pair("minRatioHdrHigh", "1.00001"),
            Pair("minRatioMaxHigh", "1.00001"),
            Pair("maxDiffChannel", "0.2"),
            Pair("maxDiffGamma", "0.5"),
            Pair("highRatioHDR", "10.0")
        )
    }
    private val hdrLumLimiterConfigTestLazy = lazy {
        hashMapOf<String, String>(
            Pair("softwareTag", "glow"),
            Pair("maxAllowedEdit", "4.0"),
            Pair("maxAllowedNon", "4.0"),
            Pair("minRatio", "50"),
            Pair("minMean", "500"),
            Pair("minMax", "4000"),
            Pair("editBound", "50"),
            Pair("nonBound", "50"),
            Pair("maxDiffChannel", "0.2"),
            Pair("maxDiffGamma", "0.7"),
        )
    }

    fun isColorSpaceSwitch(): Boolean {
        return colorSpaceSwitch
    }
}
