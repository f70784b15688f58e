/*
 * Decodes images from files, byte ranges or Base64 text, and creates blank bitmaps by channel
 * count. decodeBytes picks the decoder: ImageDecoder on Android S and later when
 * PredyConfigCenter.isEnableImageDecoder is set, otherwise BitmapFactory. decodeBase64 goes
 * through decodeBytes. Each byte decode is timed in milliseconds and reported through trackDecode,
 * with a message naming the decoder and the premultiply flag.
 */
package com.dalvario.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.os.Build
import android.util.Base64
import androidx.annotation.RequiresApi
import com.dalvario.PredyTrackerUtil
import kotlin.jvm.JvmStatic

object BitmapUtils {

    /** Decodes the image file at the path; null when it is missing or not an image. */
    @JvmStatic
    fun decodeFile(path: String): Bitmap? = BitmapFactory.decodeFile(path)

    @JvmStatic
    fun createBlankBitmap(width: Int, height: Int, channel: Int): Bitmap {
        val config = when {
            channel == 1 -> Bitmap.Config.ALPHA_8
            channel == 2 -> Bitmap.Config.RGB_565
            channel == 8 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> Bitmap.Config.RGBA_F16
            else -> Bitmap.Config.ARGB_8888
        }
        return Bitmap.createBitmap(width, height, config)
    }

    @JvmStatic
    fun decodeBytes(
        data: ByteArray,
        offset: Int,
        length: Int,
        premultiply: Boolean,
        sessionId: String
    ): Bitmap? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && PredyConfigCenter.isEnableImageDecoder) {
            decodeWithImageDecoder(data, offset, length, premultiply, sessionId)
        } else {
            val startTime = System.currentTimeMillis()
            // With inScaled off the bitmap keeps the encoded pixel size instead of being scaled
            // for screen density.
            val options = BitmapFactory.Options().apply {
                inPremultiplied = premultiply
                inScaled = false
            }
            val bitmap = BitmapFactory.decodeByteArray(data, offset, length, options)
            val endTime = System.currentTimeMillis()
            trackDecode(bitmap, endTime - startTime, "BitmapFactory,pre=${if (premultiply) 1 else 0}", sessionId)
            bitmap
        }
    }

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.S)
    fun decodeWithImageDecoder(
        data: ByteArray,
        offset: Int,
        length: Int,
        premultiply: Boolean,
        sessionId: String
    ): Bitmap? {
        val startTime = System.currentTimeMillis()
        // An exception is tracked as a failed decode, with its message after err=, and the caller
        // gets null instead of the exception.
        return try {
            val source = ImageDecoder.createSource(data, offset, length)
            val bitmap = ImageDecoder.decodeBitmap(source) { decoder, info, imageSource ->
                configureDecoder(premultiply, decoder, info, imageSource)
            }
            val endTime = System.currentTimeMillis()
            trackDecode(bitmap, endTime - startTime, "ImageDecoder,pre=${if (premultiply) 1 else 0}", sessionId)
            bitmap
        } catch (e: Exception) {
            val endTime = System.currentTimeMillis()
            trackDecode(null, endTime - startTime, "ImageDecoder,pre=${if (premultiply) 1 else 0},err=${e.message}", sessionId)
            null
        }
    }

    fun configureDecoder(
        isPremultiplied: Boolean,
        decoder: ImageDecoder,
        info: ImageDecoder.ImageInfo,
        source: ImageDecoder.Source
    ) {
        // Only the unpremultiplied case needs a setting, since premultiplied output is the decoder
        // default.
        if (!isPremultiplied) {
            decoder.isUnpremultipliedRequired = true
        }
        // The software allocator gives an ordinary memory bitmap rather than a hardware one, and a
        // target size equal to the image's own size means no scaling.
        decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
        decoder.setTargetSize(info.size.width, info.size.height)
    }

    @JvmStatic
    fun decodeBase64(
        base64: String,
        premultiply: Boolean,
        sessionId: String
    ): Bitmap? {
        // The whole decoded array is passed on, with offset 0 and its full length.
        val data = Base64.decode(base64, Base64.DEFAULT)
        return decodeBytes(data, 0, data.size, premultiply, sessionId)
    }

    fun trackDecode(
        bitmap: Bitmap?,
        timeCost: Long,
        msg: String,
        sessionId: String
    ) {
        // Failed decodes are tracked too, with a size of 0 by 0, so their timings are still
        // recorded.
        if (bitmap != null) {
            PredyTrackerUtil.trackImageDecoder(
                true,
                timeCost,
                bitmap.width,
                bitmap.height,
                msg,
                sessionId
            )
        } else {
            PredyTrackerUtil.trackImageDecoder(
                false,
                timeCost,
                0,
                0,
                msg,
                sessionId
            )
        }
    }
}
