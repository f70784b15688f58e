/*
 * Crops a region of a source bitmap into a new bitmap on a background thread. It saves the crop as
 * a JPEG in an "images" folder under the external cache directory and passes the file, or null, to
 * the listener. doInBackground calls cropBitmap and writes the result, then onPostExecute delivers
 * it. bitmapRect holds the bounds the whole source bitmap is drawn into, and auxRect is the crop
 * frame in the same coordinates.
 */
package com.qualenex.diandian.clip

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.AsyncTask
import com.qualenex.diandian.utils.Utils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.v2.album.ui.clip.ClipListener
import com.lorvodex.xhs.v2.album.ui.clip.CropShape
import java.io.File

class BitmapClipTask(
    @JvmField val cropShape: CropShape?,
    @JvmField val sourceBitmap: Bitmap?,
    @JvmField val bitmapRect: RectF,
    @JvmField val auxRect: RectF,
    @JvmField val paint: Paint?,
    @JvmField val listener: ClipListener?
) : AsyncTask<Void, Void, File?>() {

    override fun doInBackground(vararg params: Void): File? {
        // When the proxy reports isSupported, its result is returned instead and none of the work
        // below runs.
        val proxy = PatchProxy.proxy1Para(params, this, BitmapClipTask::class.java, 7380)
        if (proxy.isSupported) {
            return proxy.result as File?
        }

        try {
            // A null crop, from a missing source bitmap or shape, ends the task with a null file.
            val clipBitmap = cropBitmap() ?: return null

            val outputImage = File(XYUtilsCenter.getContext().externalCacheDir, "images")
            if (!outputImage.exists()) {
                outputImage.mkdirs()
            }
            // The timestamp prefix and the random part that createTempFile adds keep file names
            // distinct between runs.
            val imageFile = File.createTempFile("${System.currentTimeMillis()}_", ".jpg", outputImage)
            val result = Utils.saveBitmap(clipBitmap, 100, imageFile, Bitmap.CompressFormat.JPEG)
            if (result == null || result.isEmpty()) {
                XHSLog.infoAppLog("dian-bitmapClipTask", "save bitmap into file failed")
                return null
            }
            return imageFile

        } catch (e: Exception) {
            XHSLog.infoAppLog("dian-bitmapClipTask", "clip bitmap failed: ${e.message}")

        } catch (e: OutOfMemoryError) {
            XHSLog.infoAppLog("dian-bitmapClipTask", "clip bitmap out of memory: ${e.message}")

        }
        return null
    }

    override fun onPostExecute(file: File?) {
        if (PatchProxy.proxyVoid1Para(file, this, BitmapClipTask::class.java, 7384)) {
            return
        }

        // Runs on the main thread and passes the saved file, or null after any failure.
        listener?.onClipFinished(file)
    }

    fun cropBitmap(): Bitmap? {
        val proxy = PatchProxy.proxy0Para(this, BitmapClipTask::class.java, 7387)
        if (proxy.isSupported) {
            return proxy.result as Bitmap?
        }
        if (sourceBitmap == null) return null

        val shape = cropShape ?: return null
        // The output starts at the crop frame's drawn size, truncated to whole pixels.
        val width = auxRect.width().toInt()
        val height = auxRect.height().toInt()
        val clipBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val clipCanvas = Canvas(clipBitmap)
        shape.color?.let {
            clipCanvas.drawColor(it.toInt())
        }

        // Maps drawn units to source pixels. A 1000px-wide bitmap drawn 500 wide gives a scale of
        // 0.5, so a frame 100 right of bitmapRect's left edge starts at source x 200.
        val scale = bitmapRect.width() / sourceBitmap.width
        var clipSrcLeft = (auxRect.left - bitmapRect.left) / scale
        var clipSrcTop = (auxRect.top - bitmapRect.top) / scale

        val clipSrcRect = Rect()
        clipSrcRect[clipSrcLeft.toInt(), clipSrcTop.toInt(), (clipSrcLeft + auxRect.width() / scale).toInt()] =
            (clipSrcTop + auxRect.height() / scale).toInt()
        var centerRatioWidth = 1f
        var centerRatioHeight = 1f
        // Each ratio is at least 1, so the crop is only ever shrunk toward the shape's width and
        // height, never enlarged.
        centerRatioWidth = centerRatioWidth.coerceAtLeast(clipBitmap.width.toFloat() / shape.width)
        centerRatioHeight = centerRatioHeight.coerceAtLeast(clipBitmap.height.toFloat() / shape.height)

        clipCanvas.drawBitmap(
            sourceBitmap,
            clipSrcRect,
            RectF(0f, 0f, clipBitmap.width.toFloat(), clipBitmap.height.toFloat()),
            paint
        )

        // For example, a 1200x800 crop for a 600x600 shape gives ratios of 2 and 1.33. The scale
        // is therefore 2, and the output is 600x400.
        var clipBitmapScale = maxOf(centerRatioWidth, centerRatioHeight)
        // Both sides are divided by the larger ratio, keeping the aspect ratio.
        val scaledBitmap = Bitmap.createScaledBitmap(
            clipBitmap,
            (clipBitmap.width / clipBitmapScale).toInt(),
            (clipBitmap.height / clipBitmapScale).toInt(),
            false
        )
        clipBitmap.recycle()
        return scaledBitmap
    }
}
