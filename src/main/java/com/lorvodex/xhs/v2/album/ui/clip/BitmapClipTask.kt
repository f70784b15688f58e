/*
 * Cuts the crop area of a displayed image out of its source bitmap on a background thread, saves
 * it as a JPEG and reports the file to a listener. Set sourceBitmap, shape, imageRect, cropRect
 * and listener before execute. An unset lateinit rect throws inside the try and becomes a null
 * result. A null bitmap or shape, a failed save or a caught error also yields null.
 */
package com.lorvodex.xhs.v2.album.ui.clip

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.AsyncTask
import com.qualenex.common.utils.XhsFileHelper
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.utils.core.ImageUtils
import java.io.File

internal class BitmapClipTask : AsyncTask<Void, Void, File>() {
    private var paint: Paint? = null
    var sourceBitmap: Bitmap? = null
    var shape: CropShape? = null

    lateinit var imageRect: RectF
    lateinit var cropRect: RectF

    var listener: ClipListener? = null

    private fun createClippedBitmap(): Bitmap? {
        val sourceBitmap = this.sourceBitmap ?: return null
        val shape = this.shape ?: return null

        val width = cropRect.width().toInt()
        val height = cropRect.height().toInt()

        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        shape.color?.let {
            canvas.drawColor(it)
        }

        // Screen units per bitmap pixel: an imageRect 1080 wide that shows a 2160-pixel bitmap
        // gives 0.5.
        val pixelsPerPixel = imageRect.width() / sourceBitmap.width

        // offset of the crop area inside the source bitmap, in bitmap pixels
        val dx = (cropRect.left - imageRect.left) / pixelsPerPixel
        val dy = (cropRect.top - imageRect.top) / pixelsPerPixel


        // Maps the crop back into bitmap pixels: with a ratio of 0.5 and a crop starting 100 units
        // right of the image, the source left is 200.
        val sourceRect = Rect(
            dx.toInt(),  // left
            dy.toInt(),  // top
            (dx + cropRect.width() / pixelsPerPixel).toInt(),  // right
            (dy + cropRect.height() / pixelsPerPixel).toInt() // bottom
        )

        canvas.drawBitmap(
            sourceBitmap, sourceRect, RectF(
                0f, 0f, output.width.toFloat(), output.height.toFloat()
            ), paint
        )

        // The ratio between the pre-resized bitmap dimensions and the requested dimensions
        val scale = listOf(
            1f,
            output.width.toFloat() / shape.width,
            output.height.toFloat() / shape.height
        ).maxOrNull()!!

        // Scale is never below 1, so this only shrinks the bitmap. When the width ratio dominates,
        // a 600-wide output with shape width 300 gives 2 and a 300-wide result.
        val resized = Bitmap.createScaledBitmap(
            output,
            (output.width / scale).toInt(), (output.height / scale).toInt(),
            false
        )

        output.recycle()

        return resized
    }


    @TryCatchReviewed
    override fun doInBackground(vararg params: Void?): File? {
        try {
            val bitmap = createClippedBitmap() ?: return null
            // The output file is named by the current time in milliseconds.
            val rootPath = XhsFileHelper.getXhsExternalDir("").resolve("${System.currentTimeMillis()}.jpg")
            val fileUri = ImageUtils.saveBitmap(bitmap, 100, rootPath, Bitmap.CompressFormat.JPEG)
            // A null or empty string from saveBitmap means the write failed.
            if (null == fileUri || fileUri.isEmpty()) {
                XHSLog.infoAppLog("bitmapClipTask", "save bitmap into file failed")
                return null
            }
            return rootPath
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("BitmapClipTask", "doInBackground failed", e)
        } catch (e: OutOfMemoryError) {
            XHSLog.errorAppLogWithThrowable("BitmapClipTask", "doInBackground failed", e)
        }
        return null
    }

    /**
     * Runs on the main thread and passes null for every failure.
     */
    override fun onPostExecute(result: File?) {
        listener?.onClipFinished(result)
    }

    companion object
}
