/*
 * Takes a screenshot for the white-page check and posts it to the given Handler. It picks a target
 * view from the ScreenshotContext, optionally narrowed by findBlankCheckViewFunc, and falls back
 * to the activity when there is no view. It then captures through ScreenshotUtil at scale 2, times
 * the capture, and sends an EventRecheck capture event to the handler as a message with what = 2.
 * Failures are reported through callback.onCaptureFailed and return without posting anything.
 */
package com.lorvodex.android.page.monitor.util

import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.widget.FrameLayout
import com.lorvodex.android.page.monitor.EventRecheck
import com.lorvodex.android.page.monitor.IWhitePageMonitorContext
import com.lorvodex.android.page.monitor.ScreenshotContext
import com.lorvodex.robust.PatchProxy

object CaptureUtil {
    fun captureScreenshot(
        screenshotContext: ScreenshotContext?,
        handler: Handler,
        callback: IWhitePageMonitorContext,
        pageCreateDuration: Long?,
        captureType: Int
    ) {
        // When the PatchProxy hook reports the call as handled, the method returns at once and
        // none of the capture logic runs.
        if (PatchProxy.proxyVoid5Para(
                screenshotContext,
                handler,
                callback,
                pageCreateDuration,
                captureType,
                this,
                CaptureUtil::class.java,
                52331
            )
        ) return
        if (callback.isJustCheckFullWhite()) {
            return
        }
        if (screenshotContext == null) {
            callback.onCaptureFailed("ScreenshotContext is null")
            return
        }
        var activity = screenshotContext.activity?.get()
        var view = screenshotContext.view?.get()
        // The finder runs on the explicit view if there is one, otherwise on the activity's
        // android.R.id.content frame; an exception or a null result keeps the original view.
        if (screenshotContext.isSupportCheckBlank == true && screenshotContext.findBlankCheckViewFunc != null) {
            val foundView = try {
                if (view != null) {
                    screenshotContext.findBlankCheckViewFunc?.invoke(view)
                } else {
                    activity?.window?.decorView?.rootView?.findViewById<FrameLayout>(
                        android.R.id.content
                    )?.let { screenshotContext.findBlankCheckViewFunc?.invoke(it) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (foundView != null) view = foundView
        }
        // elapsedRealtime is monotonic, so captureDuration is unaffected by wall-clock changes; it
        // covers only the capture call, not the view lookup above.
        val now = SystemClock.elapsedRealtime()
        // Scale 2 divides width and height on the draw and drawing-cache paths (1080x2340 becomes
        // 540x1170); the PixelCopy path does not apply it.
        val bitmap = if (view != null) {
            ScreenshotUtil.captureView(
                screenshotContext.activity?.get(),
                view,
                2,
                captureType
            )
        } else {
            // The activity is needed only when no view could be resolved.
            if (activity == null) {
                callback.onCaptureFailed("view and activity is null")
                return
            }
            ScreenshotUtil.captureActivity(activity, 2, captureType)
        }
        if (bitmap == null) {
            callback.onCaptureFailed("can not capture screen")
            return
        }
        val captureDuration = SystemClock.elapsedRealtime() - now
        // A null pageCreateDuration is sent as 5000 ms.
        Message.obtain(
            handler,
            2,
            EventRecheck.createCapture(
                bitmap,
                screenshotContext.justCheckFullWhite,
                screenshotContext.marginData,
                screenshotContext.extData,
                captureDuration,
                pageCreateDuration ?: 5000L
            )
        ).sendToTarget()
    }
}
