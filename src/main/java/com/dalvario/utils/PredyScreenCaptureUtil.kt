/*
 * Copies the window pixels under a view's area. captureView finds the hosting Activity, and
 * captureWindow takes the region from computeCaptureRect. PixelCopy then fills a new ARGB_8888
 * bitmap, and the result reaches CaptureCallback on the handler thread from obtainCaptureHandler.
 * That thread is created on demand and quits once 60 seconds pass with no further capture.
 */
package com.dalvario.utils

import android.annotation.TargetApi
import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.PixelCopy
import android.view.View
import android.view.Window
import androidx.annotation.Keep
import io.sentry.android.core.SentryLogcatAdapter
import kotlin.jvm.JvmStatic

/**
 * 页面截图工具
 */
object PredyScreenCaptureUtil {
    /**
     * 截图回调
     */
    @Keep
    interface CaptureCallback {
        @Keep
        fun onCaptureComplete(result: Bitmap)

        @Keep
        fun onCaptureFailed(msg: String)
    }

    /**
     * Null until the first capture, and null again after releaseCaptureHandler runs.
     */
    var captureHandler: Handler? = null


    /**
     * 截取 view 所在区域的页面背景
     *
     * @param view 目标 view
     * @param callback 截屏回调
     */
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.O)
    fun captureView(view: View, callback: CaptureCallback?) {
        if (callback == null) {
            return
        }
        // The current activity from PredyUtils comes first; the view's context chain is walked
        // only when that is null.
        var act = PredyUtils.getCurrentActivity()
        if (act == null) {
            // 从 view 的 Context 链中查找 Activity
            var context = view.context
            // Unwraps ContextWrapper layers until one is an Activity; a context that is not a
            // wrapper ends the search.
            while (context is ContextWrapper) {
                if (context is Activity) {
                    act = context
                    break
                }
                context = context.baseContext
            }
            if (act == null) {
                callback.onCaptureFailed("Activity not found")
                return
            }
        }
        captureWindow(act, callback, view)
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun captureWindow(activity: Activity, callback: CaptureCallback, view: View) {
        // Measured in microseconds to match the costs(us) log.
        val startTime = System.nanoTime() / 1000
        val window: Window = activity.getWindow()
        val decorView = window.decorView
        try {
            val rect = computeCaptureRect(view, decorView)
            if (rect == null) {
                callback.onCaptureFailed("Invalid rect")
                return
            }
            Log.i(
                "PredyNative",
                "Capture Background with Rect:(${rect.left}, ${rect.top}), ${rect.width()}x${rect.height()}"
            )
            // createBitmap throws IllegalArgumentException for a width or height of 0, which the
            // catch below reports as CaptureFailed.
            val targetBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
            PixelCopy.request(
                window, rect, targetBitmap, { copyResult ->
                    if (copyResult == PixelCopy.SUCCESS) {
                        val endTime = System.nanoTime() / 1000
                        PredyLogger.info(
                            "PredyNative",
                            "PredyScreenCaptureUtil PixelCopy success, costs(us):${endTime - startTime}"
                        )
                        // This runs on the capture handler thread, not the caller's thread.
                        callback.onCaptureComplete(targetBitmap)
                    } else {
                        SentryLogcatAdapter.w("PredyNative", "PixelCopy error: $copyResult")
                        callback.onCaptureFailed("CaptureFailed")
                    }
                }, obtainCaptureHandler()
            )
        } catch (e: IllegalArgumentException) {
            // 捕获 Pixel copy 的异常
            SentryLogcatAdapter.e("PredyNative", "PixelCopy error: ${e.message}")
            callback.onCaptureFailed("CaptureFailed")
        }

    }

    @Synchronized
    fun obtainCaptureHandler(): Handler {
        // Synchronized, so overlapping calls create only one thread.
        if (captureHandler == null) {
            val handlerThread = HandlerThread("PixelCopyCallback")
            handlerThread.start();
            captureHandler = Handler(handlerThread.looper);
        }
        PredyLogger.debug("PredyNative", "get PixelCopyHandler:${captureHandler}")
        // 清除之前的任务
        captureHandler?.removeCallbacksAndMessages(null)
        // 60s 内未再次获取时释放线程
        captureHandler?.postDelayed({ releaseCaptureHandler() }, 60000)
        return captureHandler!!

    }

    fun releaseCaptureHandler() {
        // This runs on the capture thread itself, so quitting its looper ends that thread, and the
        // next obtainCaptureHandler call starts a new one.
        captureHandler?.let {
            val handlerThread = it.looper.thread as? HandlerThread
            if (handlerThread != null && handlerThread.isAlive()) {
                PredyLogger.debug("PredyNative", "PixelCopyHandler is alive, quitting..."+ "$it")
                handlerThread.quit()
            }
            captureHandler = null

        }
    }


    /**
     * 计算Rect
     * @param view 目标 view
     * @param decorView window的DecorView
     * @return 对应的rect
     */
    fun computeCaptureRect(view: View?, decorView: View?): Rect? {
        if (view == null || decorView == null) {
            return null
        }
        val width: Int = view.measuredWidth
        val height: Int = view.measuredHeight
        //取得view所在的matrix，处理scale和rotate
        val matrix = view.matrix
        val videoRectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        matrix.mapRect(videoRectF)
        val videoLoc = IntArray(2)
        view.getLocationOnScreen(videoLoc)
        val windowLoc = IntArray(2)
        decorView.getLocationOnScreen(windowLoc)
        // Subtracting the decor view's screen position gives window coordinates: a view at (50,
        // 300), with the decor view at (0, 100) and a mapped size of 400x200, yields Rect(50, 200,
        // 450, 400).
        val rectLeft = videoLoc[0] - windowLoc[0]
        val rectTop = videoLoc[1] - windowLoc[1]
        return Rect(
            rectLeft,
            rectTop,
            videoRectF.width().toInt() + rectLeft,
            videoRectF.height().toInt() + rectTop
        )
    }
}
