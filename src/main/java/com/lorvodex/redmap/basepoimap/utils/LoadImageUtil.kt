/*
 * Loads remote images into bitmaps and reshapes, encodes or saves them for the POI map. loadBitmap
 * wraps the FrescoUtil callback in an Rx Observable via emitLoadedBitmap, which picks a rounded,
 * bordered-and-rounded or unchanged bitmap based on radius and borderWidth. The rounding helpers
 * draw the source through a scaled BitmapShader onto a new bitmap and recycle the source.
 * saveScreenShotBitmap builds a unique path and hands off to saveBitmapToFile on the IO
 * dispatcher.
 */
package com.lorvodex.redmap.basepoimap.utils

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.util.Base64
import com.lorvodex.redmap.utils.FrescoUtil
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LoadImageUtil {
    /**
     * The loading runs on the LightExecutor scheduler and both callback methods run on the main
     * thread; keep the returned Disposable and dispose it to stop a late callback reaching a
     * finished screen.
     */
    fun loadBitmap(url: String, width: Int, height: Int, radius: Float, borderWidth: Float, borderColor: Int, callback: Callback<Bitmap>): Disposable {
        val observable = Observable.create<Bitmap> { emitter -> emitLoadedBitmap(url, width, height, radius, borderWidth, borderColor, emitter) }
            .subscribeOn(LightExecutor.createShortIoSchedulerLegacy())
            .observeOn(AndroidSchedulers.mainThread())

        return observable.subscribe({ bitmap ->
            callback.onSuccess(bitmap)
        }, { e ->
            callback.onFail(e)
        })
    }

    fun loadBitmapObservable(url: String): Observable<Bitmap> {
        return FrescoUtil.getBitmapFromFrescoCacheObservable(Uri.parse(url), 1, Bitmap.Config.ARGB_8888)
    }

    /**
     * A radius of zero or less emits the loaded bitmap as is; otherwise borderWidth and radius are
     * truncated to Int where the helpers need it, so 2.9 becomes 2.
     */
    private fun emitLoadedBitmap(url: String, width: Int, height: Int, radius: Float, borderWidth: Float, borderColor: Int, emitter: ObservableEmitter<Bitmap>) {
        FrescoUtil.loadBitmap(url, width, height, object : FrescoUtil.Callback<Bitmap> {
            override fun onSuccess(result: Bitmap) {
                if (radius > 0) {
                    val rounded = if (borderWidth > 0) {
                        createBorderedRoundedBitmap(result, width, height, radius, borderWidth.toInt(), borderColor)
                    } else {
                        createRoundedBitmap(result, width, height, radius.toInt())
                    }
                    emitter.onNext(rounded)
                } else {
                    emitter.onNext(result)
                }
            }

            override fun onFail(throwable: Throwable) {
                emitter.onError(throwable)
            }
        })
    }

    /**
     * The border takes borderWidth on every side, so the image body shrinks by twice that: with
     * w=100, h=80 and borderWidth=4 the body is 92x72, drawn in the rect (4,4)-(96,76).
     */
    fun createBorderedRoundedBitmap(bitmap: Bitmap, w: Int, h: Int, radius: Float, borderWidth: Int, borderColor: Int): Bitmap {
        val extraWidth = borderWidth * 2
        val bodyWidth = w - extraWidth
        val bodyHeight = h - extraWidth
        try {
            // A null config throws here and is caught below, so the untouched input bitmap is
            // returned instead of a new one.
            val output = Bitmap.createBitmap(w, h, bitmap.config!!)
            val canvas = Canvas(output)
            drawRoundBorder(borderColor, borderWidth, w, h, canvas, radius, output)
            val paint = Paint()
            val rect = RectF(borderWidth.toFloat(), borderWidth.toFloat(), bodyWidth.toFloat() + borderWidth, bodyHeight.toFloat() + borderWidth)
            val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            val matrix = Matrix()
            // The larger of the two ratios makes the image cover the whole body: a 200x100 source
            // gives max(0.46, 0.72) = 0.72, so it scales to 144x72 and the CLAMP modes fill
            // anything past its edges.
            val scale = (bodyWidth.toFloat() / bitmap.width).coerceAtLeast(bodyHeight.toFloat() / bitmap.height)
            matrix.setScale(scale, scale)
            shader.setLocalMatrix(matrix)
            paint.isAntiAlias = true
            paint.shader = shader
            paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG
            canvas.drawRoundRect(rect, radius, radius, paint)
            // The source is recycled only on success; on failure it is returned still usable.
            bitmap.recycle()
            return output
        } catch (e: Throwable) {
            XHSLog.debugAppLog("PoiMap", "LoadImageUtil-$e")
        }
        return bitmap
    }

    fun drawRoundBorder(color: Int, strokeWidth: Int, w: Int, h: Int, canvas: Canvas, radius: Float, bitmap: Bitmap) {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG
        paint.style = Paint.Style.STROKE
        paint.color = color
        paint.strokeWidth = strokeWidth.toFloat()
        // A stroke is centred on its path, so insetting the rect by half the width keeps the whole
        // stroke inside the bitmap; integer division makes a width of 5 inset by 2, and the corner
        // radius grows by the same half.
        val half = strokeWidth / 2
        val rect = RectF(half.toFloat(), half.toFloat(), (w - half).toFloat(), (h - half).toFloat())
        canvas.drawRoundRect(rect, radius + half, radius + half, paint)
    }

    fun createRoundedBitmap(bitmap: Bitmap, w: Int, h: Int, radius: Int): Bitmap {
        try {
            val output = Bitmap.createBitmap(w, h, bitmap.config!!)
            val canvas = Canvas(output)
            val paint = Paint()
            val rect = Rect(0, 0, w, h)
            val rectF = RectF(rect)
            val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            val matrix = Matrix()
            // Same cover scaling as the bordered version, but over the full w by h area with no
            // inset.
            val scale = (w.toFloat() / bitmap.width).coerceAtLeast(h.toFloat() / bitmap.height)
            matrix.setScale(scale, scale)
            shader.setLocalMatrix(matrix)
            paint.isAntiAlias = true
            paint.shader = shader
            canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)
            bitmap.recycle()
            return output
        } catch (e: Throwable) {
            XHSLog.debugAppLog("PoiMap", "LoadImageUtil-$e")
        }
        return bitmap
    }

    fun encodeBitmapToBase64(bitmap: Bitmap): String? {
        // JPEG at quality 100 drops any alpha channel, and Base64.DEFAULT breaks the output into
        // lines.
        ByteArrayOutputStream().use { baos ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            baos.flush()
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
        }
    }

    // When onshot is set, the bitmap is recycled after the save attempt
    fun saveBitmapToFile(file: File, bitmap: Bitmap, quality: Int = 100, cf: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG, onshot: Boolean = false): Boolean {
        // Returns false when there is no parent directory, the target is not a writable file, the
        // bitmap is empty, compress fails or anything throws.
        var bos: BufferedOutputStream? = null
        try {
            val dir = file.parentFile
            if (dir == null) {
                return false
            }
            if (!dir.exists()) {
                dir.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            if (!file.isFile || !file.canWrite() || bitmap.byteCount <= 0) {
                return false
            }
            bos = BufferedOutputStream(FileOutputStream(file))
            // Success means compress wrote the bitmap.
            if (!bitmap.compress(cf, quality, bos)) return false
        } catch (e: Exception) {
            return false
        } finally {
            // Runs on every exit, early returns included, so the stream is closed and an onshot
            // bitmap is recycled whichever result is returned.
            bos?.close()
            if (onshot && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
        return true
    }

    /**
     * Resolution is one second, so callers add a unique suffix to keep saves within the same
     * second in separate files.
     */
    fun getTimestamp(): String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())

    /**
     * The file is written on the IO dispatcher and the callbacks are also invoked there, not on
     * the main thread; the bitmap is always recycled afterwards because onshot is true.
     */
    suspend fun saveScreenShotBitmap(bitmap: Bitmap, successCall: ((String) -> Unit)? = null, failCall: ((String) -> Unit)? = null) = withContext(Dispatchers.IO) {
        // The random UUID suffix keeps two screenshots taken within the same second from
        // overwriting each other.
        val path = "${XYUtilsCenter.getApp().filesDir.absolutePath}${File.separator}${"map_screenshot"}${File.separator}" + "IMG_${getTimestamp()}_${UUID.randomUUID()}.jpg"
        val f = File(path)
        val result = saveBitmapToFile(f, bitmap, 90, onshot = true)
        if (result) {
            successCall?.invoke(path)
        } else {
            failCall?.invoke("saveScreenShotBitmap fail")
        }
    }

    /**
     * Result callback for loadBitmap: exactly one of these is called for each load that reaches
     * the main thread.
     */
    interface Callback<T> {
        fun onSuccess(result: T)
        fun onFail(throwable: Throwable)
    }
}
