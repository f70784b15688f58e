/*
 * Adds retries on top of FrescoUtil.loadBitmap. Each failure schedules a new attempt on the main
 * looper after the same fixed delay and decrements the remaining count. Success goes to onSuccess
 * as soon as any attempt succeeds, and onFail receives only the last error once no retries remain.
 */
package com.lorvodex.redmap.utils

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper

object ImageUtil {
    /**
     * retries counts extra attempts after the first one. For example, 2 allows up to three loads,
     * while 0 or a negative value allows exactly one.
     */
    fun loadBitmapWithRetry(url: String, width: Int, height: Int, retries: Int, delay: Long, onSuccess: (Bitmap) -> Unit, onFail: (Throwable) -> Unit) {
        attempt(url, width, height, onSuccess, delay, onFail, retries)
    }

    // Loads the bitmap and, on failure, retries on the main thread after retryDelay while retries remain
    private fun attempt(
        url: String,
        reqWidth: Int,
        reqHeight: Int,
        onSuccess: (Bitmap) -> Unit,
        retryDelay: Long,
        onFail: (Throwable) -> Unit,
        retries: Int
    ) {
        FrescoUtil.loadBitmap(url, reqWidth, reqHeight, object : FrescoUtil.Callback<Bitmap> {
            override fun onSuccess(result: Bitmap) {
                onSuccess.invoke(result)
            }

            override fun onFail(throwable: Throwable) {
                // Without this check the chain would keep retrying; the count drops by one on each
                // delayed retry.
                if (retries > 0) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        retryDelayed(
                            retries,
                            url,
                            reqWidth,
                            reqHeight,
                            onSuccess,
                            retryDelay,
                            onFail
                        )
                    }, retryDelay)
                } else {
                    onFail.invoke(throwable)
                }
            }
        })
    }

    private fun retryDelayed(
        retries: Int,
        url: String,
        reqWidth: Int,
        reqHeight: Int,
        onSuccess: (Bitmap) -> Unit,
        delay: Long,
        onFail: (Throwable) -> Unit
    ) {
        // Decrementing here is what makes the attempt chain finish.
        attempt(url, reqWidth, reqHeight, onSuccess, delay, onFail, retries - 1)
    }
}
