/*
 * Receives an image load's result: a Bitmap on success, else the error.
 */
package com.lorvodex.xymap.service

import android.graphics.Bitmap

public interface BitmapCallback {
    public fun onSuccess2(bitmap: Bitmap)

    public fun onFail(error: Throwable)
}
