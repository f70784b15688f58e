/*
 * Produces a Bitmap of an activity's content view or of a given view, using one of three
 * strategies chosen by captureType and pixelCopyEnabled. captureActivity rejects destroyed,
 * finishing or unfocused activities, then captureActivityContent resolves android.R.id.content and
 * delegates to captureView. captureView draws the view onto a canvas, copies its window region
 * with PixelCopy, or reads its drawing cache. The last two block the caller on a CountDownLatch
 * until the result arrives on another thread. Out-of-memory errors and other exceptions are logged
 * and give null.
 */
package com.lorvodex.android.page.monitor.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.core.UIHandler
import io.sentry.android.core.SentryLogcatAdapter
import java.util.concurrent.CountDownLatch

internal object ScreenshotUtil {

    /**
     * Process-wide switch read on every captureView call; it matters only for captureType other
     * than 1 on API 26 and above.
     */
    @JvmField
    var pixelCopyEnabled = false

    internal fun captureActivity(
        activity: Activity,
        scale: Int,
        captureType: Int
    ): Bitmap? {
        val result = PatchProxy.proxy3Para(
            activity,
            scale,
            captureType,
            this,
            ScreenshotUtil::class.java,
            52422
        )
        if (result.isSupported) {
            return result.result as Bitmap?
        }
        // An activity without window focus, for example with a dialog on top, is not captured.
        return if (activity.isDestroyed || activity.isFinishing || !activity.hasWindowFocus()) {
            null
        } else {
            captureActivityContent(activity, scale, captureType)
        }
    }

    internal fun captureActivityContent(
        activity: Activity?,
        scale: Int,
        captureType: Int
    ): Bitmap? {
        val result = PatchProxy.proxy3Para(
            activity,
            scale,
            captureType,
            this,
            ScreenshotUtil::class.java,
            52423
        )
        if (result.isSupported) {
            return result.result as Bitmap?
        }
        if (activity == null) {
            return null
        }
        val view = activity.findViewById<View>(android.R.id.content)
        return captureView(activity, view, scale, captureType)
    }

    fun captureView(
        activity: Activity?,
        view: View?,
        scale: Int,
        captureType: Int
    ): Bitmap? {
        val result = PatchProxy.proxy4Para(
            activity,
            view,
            scale,
            captureType,
            this,
            ScreenshotUtil::class.java,
            52424
        )
        if (result.isSupported) {
            return result.result as Bitmap?
        }
        if (view == null) {
            return null
        }

        try {
            val bitmap: Bitmap? = when (captureType) {
                1 -> {
                    // createBitmap throws for a zero width or height; the outer catch turns that
                    // into null. The drawn copy is then scaled without filtering.
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    view.draw(canvas)
                    Bitmap.createScaledBitmap(bitmap, view.width / scale, view.height / scale, false)
                }
                else -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && pixelCopyEnabled) {
                        // 使用 PixelCopy 截取窗口中 view 所在区域，回调在子线程执行
                        if (activity != null) {
                            val window = activity.window
                            // A view that is not yet laid out falls back to the display size so
                            // the destination bitmap can be created.
                            val w = if (view.width > 0) view.width else view.context.resources.displayMetrics.widthPixels
                            val h = if (view.height > 0) view.height else view.context.resources.displayMetrics.heightPixels
                            // RGB_565 uses half the memory of ARGB_8888 but keeps no alpha; this
                            // result is returned unscaled.
                            val dstBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
                            val latch = CountDownLatch(1)
                            var resultCode = PixelCopy.SUCCESS
                            val loc = IntArray(2)
                            view.getLocationInWindow(loc)
                            // The source rectangle is in window coordinates: a 1080x2000 view at
                            // (0, 200) copies (0, 200)-(1080, 2200).
                            val srcRect = Rect(loc[0], loc[1], loc[0] + w, loc[1] + h)

                            // The callback is delivered on its own HandlerThread, so latch.await
                            // below can block the calling thread, even the main one, without
                            // preventing the callback from running.
                            val thread = HandlerThread("PixelCopy")
                            thread.start()
                            try {
                            PixelCopy.request(
                                window,
                                srcRect,
                                dstBitmap,
                                object : PixelCopy.OnPixelCopyFinishedListener {
                                    override fun onPixelCopyFinished(copyResult: Int) {
                                        if (PatchProxy.proxyVoid1Para(copyResult, this, javaClass, 52407)) return
                                        // CountDownLatch makes this write visible to the thread
                                        // returning from await.
                                        resultCode = copyResult
                                        latch.countDown()
                                        thread.quit()
                                    }
                                },
                                Handler(thread.looper)
                            )
                            } catch (e: Exception) {
                                // Quitting here keeps the HandlerThread from lingering when
                                // request throws; the rethrow reaches the outer catch, which
                                // returns null.
                                thread.quit()
                                throw e
                            }
                            // Waits with no timeout until the copy callback fires.
                            latch.await()
                            if (resultCode == PixelCopy.SUCCESS) dstBitmap else null
                        } else null
                    } else {
                        // 未启用 PixelCopy 时，在主线程读取 DrawingCache
                        view.isDrawingCacheEnabled = true
                        var bitmap: Bitmap? = null
                        // Off the main thread, the cache is read inside a Runnable posted through
                        // UIHandler while this thread waits on the latch; on the main thread it is
                        // read directly, because waiting there would block the posted Runnable.
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            val countDownLatch = CountDownLatch(1)
                            UIHandler.post(object : Runnable {
                                override fun run() {
                                    if (PatchProxy.proxyVoid0Para(this, javaClass, 52386)) return
                                    bitmap = view.drawingCache
                                    countDownLatch.countDown()
                                }
                            })
                            countDownLatch.await()
                        } else {
                            bitmap = view.drawingCache
                        }
                        val scaled = bitmap?.let {
                            Bitmap.createScaledBitmap(it, it.width / scale, it.height / scale, false)
                        }
                        // The cache is disabled only after the scaled copy exists, since disabling
                        // it releases the cached bitmap.
                        view.isDrawingCacheEnabled = false
                        scaled
                    }
                }
            }
            if (bitmap != null) {
                return bitmap
            }
        } catch (e: OutOfMemoryError) {
            // OutOfMemoryError is an Error rather than an Exception, so it needs its own catch.
            SentryLogcatAdapter.e("ScreenshotUtil", "getFullScreenshotByActivity", e)
        } catch (e: Exception) {
            SentryLogcatAdapter.e("ScreenshotUtil", "getFullScreenshotByActivity", e)
        }
        return null
    }

    fun setPixelCopyEnabled(enabled: Boolean) {
        pixelCopyEnabled = enabled
    }
}
