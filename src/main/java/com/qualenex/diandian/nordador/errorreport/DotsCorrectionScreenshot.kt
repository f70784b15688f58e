/*
 * Captures the activity window into a bitmap and hands it, or null, to a callback.
 * captureScreenshot rejects a decor view with no size, then defers the work by 16 ms.
 * captureWindow then checks that the activity is still alive. On API 26+ it copies the window with
 * PixelCopy, and falls back to drawing the view onto a canvas when the copy fails or throws. Older
 * versions go straight to the canvas draw. Every path ends by calling the callback.
 */
package com.qualenex.diandian.nordador.errorreport

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import androidx.annotation.RequiresApi

object DotsCorrectionScreenshot {
    fun captureScreenshot(activity: Activity, callback: (Bitmap?) -> Unit) {
        val rootView = activity.window.decorView
        // A zero size means the view is not laid out yet. In that case the callback runs at once;
        // otherwise it runs later on the view's thread.
        if (rootView.width <= 0 || rootView.height <= 0) {
            callback(null)
            return
        }
        rootView.postDelayed({
            captureWindow(activity, callback, rootView)
        }, 16L)
    }

    private fun captureWindow(
        activity: Activity,
        callback: (Bitmap?) -> Unit,
        rootView: View
    ) {
        // isDestroyed exists only from API 17, hence the version guard.
        if (activity.isFinishing || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed)) {
            callback(null)
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            captureWithPixelCopy(activity, rootView, callback)
        } else {
            callback(captureView(rootView))
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun captureWithPixelCopy(
        activity: Activity,
        rootView: View,
        onError: (Bitmap?) -> Unit
    ) {
        // Memory use is width × height × 4 bytes, for example 1080 × 2400 gives 10,368,000 bytes.
        // runCatching turns any throwable from this allocation into null.
        val bitmap = runCatching {
            Bitmap.createBitmap(rootView.width, rootView.height, Bitmap.Config.ARGB_8888)
        }.getOrNull()

        if (bitmap == null) {
            onError(null)
            return
        }

        runCatching {
            PixelCopy.request(
                activity.window,
                bitmap,
                { result ->
                    if (result == PixelCopy.SUCCESS) {
                        onError(bitmap)
                    } else {
                        bitmap.recycle()
                        onError(captureView(rootView))
                    }
                },
                Handler(Looper.getMainLooper())
            )
        }.onFailure {
            bitmap.recycle()
            onError(captureView(rootView))
        }
    }

    /**
     * Returns null for a zero-sized view or when drawing throws.
     */
    fun captureView(view: View): Bitmap? {
        return runCatching {
            if (view.width <= 0 || view.height <= 0) return@runCatching null
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also {
                val canvas = Canvas(it)
                view.draw(canvas)
            }
        }.getOrNull()
    }
}
