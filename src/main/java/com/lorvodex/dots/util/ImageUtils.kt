/*
 * Reads image sizes in two ways, and both report failure as 0x0, which `isValid` rejects. Network
 * URLs go through the Fresco pipeline asynchronously, and the result arrives in `onResult` on the
 * UI-thread executor. Local content or file URIs are read synchronously from the image header
 * alone.
 */
package com.lorvodex.dots.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.lorvodex.android.redutils.fresco.XYBitmapSubscriber

internal object ImageUtils {

    fun fetchNetImageDimensions(url: String, onResult: (ImageDimensions) -> Unit): DataSource<*> {
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build()
        // The subscriber reads the failure cause from this variable, because it is built before
        // the pipeline call's result could be referenced directly.
        var source: DataSource<CloseableReference<CloseableImage>>? = null
        val dataSource = ImagePipelineFactory.getInstance().imagePipeline.fetchDecodedImage(request, "ImageUtils")
        source = dataSource
        dataSource.subscribe(object : XYBitmapSubscriber(false) {
            override fun onDecodeFailed(throwable: Throwable?) {
                val errorMessage = source?.failureCause?.message
                dotsLogger.w("ImageUtils", "fetchNetImageDimensions onFailureImpl: url=$url, error=$errorMessage")
                // A failed decode still calls `onResult`, with 0x0, so callers always get an
                // answer.
                onResult(ImageDimensions(0, 0))
            }

            override fun onNewResultImpl(bitmap: Bitmap) {
                val dimensions = ImageDimensions(bitmap.width, bitmap.height)
                dotsLogger.d(
                    "ImageUtils",
                    "fetchNetImageDimensions onNewResultImpl: ${dimensions.width}x${dimensions.height}, url=$url",
                )
                onResult(dimensions)
            }
        }, UiThreadImmediateExecutorService.getInstance())
        // The caller gets the data source and can close it to drop the request.
        return dataSource
    }

    fun getLocalImageDimensions(context: Context, url: String): ImageDimensions {
        // With bounds-only decoding, no bitmap is allocated and only `outWidth` and `outHeight`
        // are filled.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        runCatching {
            val uri = Uri.parse(url)
            if (url.startsWith("content://")) {
                context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            } else {
                uri.path?.takeIf { it.isNotEmpty() }?.let { BitmapFactory.decodeFile(it, options) }
            }
        }.onFailure { error ->
            dotsLogger.w("ImageUtils", "getLocalImageDimensions failed: url=$url, err=${error.message}")
        }
        // A failed or skipped decode leaves a non-positive size, which is clamped to 0 to give
        // 0x0.
        return ImageDimensions(
            width = options.outWidth.coerceAtLeast(0),
            height = options.outHeight.coerceAtLeast(0),
        )
    }
}
