/*
 * Renders three stacked images into one JPEG and reports its saved path to a SnapshotCallback.
 * Loaded-bitmap callbacks fill the bitmap fields and call stitchImages once isAllBitmapsReady sees
 * all three; it binds them to the views and draws the layout on the calling thread. Shrinking,
 * encoding and writing then run on an IO scheduler, and the result returns on the main thread
 * through onPath and notifyCallback.
 */
package com.lorvodex.sharesdk.share.snapshot.dots

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.android.redutils.bitmap.BitmapUtil
import com.lorvodex.sharesdk.R
import com.lorvodex.sharesdk.share.snapshot.IDiscoverSnapshotView
import com.lorvodex.sharesdk.share.snapshot.SnapshotCallback
import com.lorvodex.sharesdk.socialsdk.SocialConstants
import com.lorvodex.sharesdk.utils.ShareSdkLog
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlin.math.sqrt

open class DotsPageSnapshotView protected constructor() : LinearLayout(null), IDiscoverSnapshotView {

    private lateinit var firstImageView: ImageView
    private lateinit var secondImageView: ImageView
    private lateinit var thirdImageView: ImageView

    /**
     * Grows by one entry per successful save and is not cleared, so each success lists every path
     * this instance saved.
     */
    private var imagePaths = arrayListOf<String>()

    private var callback: SnapshotCallback? = null

    private var firstBitmap: Bitmap? = null
    /**
     * Internal so the callbacks in this package can assign them; a null keeps isAllBitmapsReady
     * false.
     */
    internal var secondBitmap: Bitmap? = null
    internal var thirdBitmap: Bitmap? = null

    private var timestamp = 0L

    private fun calculateScale(bitmap: Bitmap, target: Long): Float {
        val bitmapSize = bitmap.byteCount.toFloat()

        if (bitmapSize <= target) {
            return 1f
        }
        // Bytes grow with area, so both sides scale by the square root of the ratio: 400 bytes
        // with target 100 gives 0.5, a quarter of the bytes.
        return sqrt(target.toDouble() / bitmapSize).toFloat()
    }

    /**
     * Converts to RGB_565, then downscales if it is still too big; the input is recycled whenever
     * a new bitmap replaces it, so callers must use only the returned one.
     */
    fun compressBitmap(bitmap: Bitmap, targetSize: Long): Bitmap {
        if (bitmap.byteCount < targetSize) {
            return bitmap
        }

        var convertedBitmap = bitmap
        // RGB_565 uses two bytes per pixel, half of ARGB_8888, while keeping full resolution.
        if (bitmap.config != Bitmap.Config.RGB_565) {
            convertedBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.RGB_565)
            val convertedCanvas = Canvas(convertedBitmap)
            convertedCanvas.drawBitmap(bitmap, 0f, 0f, null)
            if (bitmap != bitmap) {
                bitmap.recycle()
            }
        }
        if (convertedBitmap.byteCount > targetSize) {
            val drawSize = calculateScale(convertedBitmap, targetSize)
            convertedBitmap = Bitmap.createScaledBitmap(convertedBitmap, (drawSize * convertedBitmap.width).toInt(), (drawSize * convertedBitmap.height).toInt(), true)
        }
        if (convertedBitmap != bitmap) {
            bitmap.recycle()
        }
        return convertedBitmap
    }

    private fun notifyCallback() {
        if (imagePaths.isEmpty()) {
            callback?.onFailure()
        } else {
            callback?.onSuccess(imagePaths, "")
        }
    }

    private fun buildFilePath(fileName: String): String {
        // The first call stamps the current millis; later calls reuse it with a _1 suffix, e.g.
        // dots_page_share<millis>.jpg then dots_page_share<millis>_1.jpg.
        val name: String = if (timestamp <= 0) {
            timestamp = System.currentTimeMillis()
            timestamp.toString()
        } else {
            "${timestamp}_1"
        }
        return SocialConstants.instance.getImageDirectory(context) + fileName + name + ".jpg"
    }

    internal fun stitchImages() {
        XHSLog.debugAppLog("DotsPageSnapshotView", "开始进行图片拼接")

        firstImageView.setImageBitmap(firstBitmap)
        secondImageView.setImageBitmap(secondBitmap)
        thirdImageView.setImageBitmap(thirdBitmap)

        generateSnapshot()
    }

    private fun drawAndSaveSnapshot(onSaved: (path: String) -> Unit) {
        XHSLog.debugAppLog("DotsPageSnapshotView", "开始进行拼接图片绘制")
        setBackgroundColor(SkinResourcesUtils.getSkinColor(R.color.reds_Bg))
        // Exact window width with unspecified height lets the vertical layout take its children's
        // full height, so the snapshot covers all stacked content.
        val w = View.MeasureSpec.makeMeasureSpec(UIUtil.getWindowWidth(context), View.MeasureSpec.EXACTLY)
        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        measure(w, h)
        layout(0, 0, measuredWidth, measuredHeight)

        // A full-height bitmap may not fit in memory; that failure is reported and nothing is
        // saved.
        var bitmap = try {
            Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.RGB_565)
        } catch (error: OutOfMemoryError) {
            ShareSdkLog.logError(error)
            callback?.onFailure()
            return
        }

        draw(Canvas(bitmap))
        ShareSdkLog.logMessage("draw image")

        XHSLog.debugAppLog("DotsPageSnapshotView", "拼接图片绘制完成")

        val path = buildFilePath("dots_page_share")

        fun saveAndCompress(path: String): Boolean {
            XHSLog.debugAppLog("DotsPageSnapshotView", "开始进行拼接图片压缩和保存")
            bitmap = compressBitmap(bitmap, SHARE_IMAGE_MAX_SIZE)

            val baos = ByteArrayOutputStream()
            var start = BitmapUtil.getCompressQuality(bitmap.byteCount, SHARE_SINGLE_IMAGE_SPLIT_MAX_SIZE.toInt())
            // Lowers quality by 5 until the in-memory JPEG is under
            // SHARE_SINGLE_IMAGE_SPLIT_MAX_SIZE bytes or quality drops below 10; starting at 12
            // with an oversized result, it tries 7 once and stops.
            do {
                baos.reset()
                bitmap.compress(Bitmap.CompressFormat.JPEG, start, baos)
                if (baos.size() >= SHARE_SINGLE_IMAGE_SPLIT_MAX_SIZE && start >= 10) {
                    start -= 5
                } else {
                    break
                }
            } while (true)

            ShareSdkLog.logMessage("current size = ${baos.size()},quality = $start")
            // Encodes again at the chosen quality; the Boolean from compress becomes the save
            // result.
            val saveSuccess = FileOutputStream(File(path)).use { bitmap.compress(Bitmap.CompressFormat.JPEG, start, it) }
            ShareSdkLog.logMessage("save image and share, size：" + (bitmap.width * bitmap.height * 4 / 1024 / 1000))
            XHSLog.debugAppLog("DotsPageSnapshotView", "拼接图片压缩和保存完成")
            return saveSuccess
        }

        fun onError(err: Throwable) {
            ShareSdkLog.logError(err)
            callback?.onFailure()
        }

        // The work runs on a short IO scheduler and results arrive on the main thread; the unbound
        // scope means no lifecycle disposes the subscription.
        Observable.just(path)
                .map { saveAndCompress(it) }
                .subscribeOn(LightExecutor.createShortIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                .subscribe(Consumer<Boolean> { saved ->
                    if (!saved) {
                        callback?.onFailure()
                        return@Consumer
                    }
                    FileUtils.notifyMediaScannerPath(path)
                    onSaved.invoke(path)
                }, Consumer { err ->
                    onError(err)
                })
    }


    /*判断图片是否全部获得*/
    internal fun isAllBitmapsReady(): Boolean {
        return firstBitmap != null && secondBitmap != null && thirdBitmap != null
    }

    /*点点主页分享图生成调用*/
    private fun generateSnapshot() {
        drawAndSaveSnapshot(::onPath)
    }

    /*上面方法的result处理*/
    private fun onPath(path: String) {
        // An empty path is skipped, yet notifyCallback still reports based on earlier paths.
        if (path.isNotEmpty()) {
            imagePaths.add(path)
        }
        notifyCallback()
    }

    companion object {
        private const val SHARE_IMAGE_MAX_SIZE = 94371840L
        private const val SHARE_SINGLE_IMAGE_SPLIT_MAX_SIZE = 5242880L
    }
}
