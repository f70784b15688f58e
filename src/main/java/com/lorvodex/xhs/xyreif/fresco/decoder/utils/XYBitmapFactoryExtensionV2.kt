package com.lorvodex.xhs.xyreif.fresco.decoder.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import com.facebook.imageformat.DefaultImageFormats
import com.facebook.imageformat.ImageFormatChecker
import com.lorvodex.robust.PatchProxy
import com.elvatix.xyheif.HeifFactory
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.InputStream

object XYBitmapFactoryExtensionV2 {
    /**
     * Decode a file into a bitmap using opts and hdrEnabled.
     *
     * @param pathName  complete path name for the file to be decoded.
     * @param opts the options.
     * @param hdrEnabled the hdr enabled or disabled.
     */
    @JvmOverloads
    fun decodeFile(pathName: String, opts: BitmapFactory.Options? = null, hdrEnabled: Boolean = false): Bitmap? {
        val proxy = PatchProxy.proxy3Para(pathName, opts, hdrEnabled, this, XYBitmapFactoryExtensionV2::class.java, 54971)
        if (proxy.isSupported) {
            return proxy.result as Bitmap?
        }
        // An empty path returns null without trying to open a file.
        if (pathName.isEmpty()) {
            return null
        }
        var bitmap: Bitmap? = null
        // Any Exception, including a missing file, is logged and yields null; the stream is closed
        // either way.
        try {
            FileInputStream(pathName).use {
                bitmap = decodeStreamWithSample(it, null, opts, hdrEnabled)
            }
        } catch (e: Exception) {
            InternalLog.log("XYBitmapFactoryExtensionV2", "Unable to decode stream: $e")
        }
        return bitmap
    }

    @JvmOverloads
    fun decodeStreamWithSample(
        inputStream: InputStream?,
        outPadding: Rect? = null,
        opts: BitmapFactory.Options? = null,
        hdrEnabled: Boolean = true,
        sampleType: Int = 1
    ): Bitmap? {
        val proxy = PatchProxy.proxy5Para(inputStream, outPadding, opts, hdrEnabled, sampleType, this, XYBitmapFactoryExtensionV2::class.java, 54973)
        if (proxy.isSupported) {
            return proxy.result as Bitmap?
        }
        // One buffered stream serves both the format check and the decoder that follows.
        val bis = BufferedInputStream(inputStream)
        var bitmap: Bitmap? = null
        // HEIF goes to HeifFactory with fixed arguments; every other format goes to
        // BitmapFactory.
        if (ImageFormatChecker.getImageFormat(bis) == DefaultImageFormats.HEIF) {
            bitmap = HeifFactory.decode(bis, outPadding, opts, 1, 4, 1, true)
        } else {
            bitmap = BitmapFactory.decodeStream(bis, outPadding, opts)
        }
        return bitmap
    }

    /**
     * Decode an input stream into a bitmap.
     *
     * @param stream  The input stream that holds the raw data to be decoded into a
     *                bitmap.
     * @param rect    Passed on to the decoder as the padding rect.
     * @param options null-ok; Options that control downsampling and whether the
     *                image should be completely decoded, or just is size returned.
     * @return The decoded bitmap, or null if the image data could not be
     * decoded.
     * @param hdrEnabled - set the hdr enabled or disabled.
     */
    @JvmOverloads
    fun decodeStream(
        stream: InputStream?,
        rect: Rect?,
        options: BitmapFactory.Options?,
        hdrEnabled: Boolean
    ): Bitmap? {
        val proxy = PatchProxy.proxy4Para(stream, rect, options, hdrEnabled, this, XYBitmapFactoryExtensionV2::class.java, 54983)
        if (proxy.isSupported) {
            return proxy.result as Bitmap?
        }
        // Delegates with the default sampleType of 1.
        return decodeStreamWithSample(stream, rect, options, hdrEnabled)
    }
}
