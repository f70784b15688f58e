/*
 * Loads a decoded bitmap from a URL through Fresco's image pipeline and passes it to a
 * caller-supplied Callback. loadBitmap first checks the URL and Fresco's state, then builds a
 * request that is resized only if asked. It subscribes an XYBitmapSubscriber set to copy the
 * bitmap. That subscriber's hooks forward to onSuccess or onFail on the executor given to
 * subscribe.
 */
package com.lorvodex.android.redutils.fresco

import android.graphics.Bitmap
import android.net.Uri
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder

object FrescoUtil {

    /**
     * Early input and state checks report through onFail before any request is made.
     */
    interface Callback<T> {
        fun onSuccess(result: T)

        fun onFail(e: Throwable)
    }

    /**
     * 使用 Fresco 获取 bitmap
     *
     * @param url bitmap 路径
     * @param width 缩放宽度，与高度都大于 0 时生效
     * @param height 缩放高度，与宽度都大于 0 时生效
     * @param callback 获取 bitmap 的回调
     */
    fun loadBitmap(url: String, width: Int, height: Int, callback: Callback<Bitmap>) {
        // An empty or whitespace-only URL fails at once, without touching Fresco.
        if (url.isBlank()) {
            callback.onFail(IllegalArgumentException("FrescoUtil url is empty"))
            return
        }
        // Checked before getImagePipeline, because the pipeline is only usable once Fresco is
        // initialized.
        if (!Fresco.hasBeenInitialized()) {
            callback.onFail(IllegalStateException("Fresco has not been initialized"))
            return
        }
        val builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
        // Both sizes must be positive, so 200 by 0 loads at full decoded size.
        if (width > 0 && height > 0) {
            builder.resizeOptions = ResizeOptions(width, height)
        }
        val request = builder.build()
        Fresco.getImagePipeline()
            .fetchDecodedImage(request, null)
            .subscribe(object : XYBitmapSubscriber(true) {
                override fun onNewResultImpl(bitmap: Bitmap) {
                    callback.onSuccess(bitmap)
                }

                override fun onDecodeFailed(e: Throwable?) {
                    callback.onFail(e ?: IllegalStateException("FrescoUtil fetch image failed"))
                }
            }, UiThreadImmediateExecutorService.getInstance())
    }
}
