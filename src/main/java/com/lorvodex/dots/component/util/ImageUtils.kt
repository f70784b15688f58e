/*
 * Reads image pixel sizes, either asynchronously from a URL through the Fresco image pipeline or
 * synchronously from a local file or content URI by decoding only the bounds. Each path reports
 * failure as a 0x0 ImageDimensions, so callers test isValid rather than catching errors. The
 * network path delivers its result through the UI thread executor and hands back the DataSource so
 * the caller can keep or close it.
 */
package com.lorvodex.dots.component.util

import android.graphics.BitmapFactory
import com.facebook.common.references.CloseableReference
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.robust.PatchProxy

/**
 * 图片尺寸读取工具（网络 + 本地）。
 */
object ImageUtils {

    /**
     * 异步读取远端图片宽高。
     */
    fun fetchNetImageDimensions(
        url: String,
        onResult: (ImageDimensions) -> Unit
    ): com.facebook.datasource.DataSource<*> {
        val patch = PatchProxy.proxy2Para(
            url,
            onResult,
            this,
            ImageUtils::class.java,
            99717
        )
        // When the patch hook claims the call, its result is returned and no fetch is started.
        if (patch.isSupported) {
            return patch.result as com.facebook.datasource.DataSource<*>
        }
        val request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(
            android.net.Uri.parse(url)
        ).build()
        // The size reported is that of the bitmap decoded by the pipeline, not one read from the
        // file header.
        val source: com.facebook.datasource.DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> =
            com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().imagePipeline
                .fetchDecodedImage(request, "ImageUtils")
        // Callbacks run on the UI thread executor, so onResult is invoked on the main thread.
        source.subscribe(
            object : com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
                override fun onNewResultImpl(bitmap: android.graphics.Bitmap?) {
                    val patchResult = PatchProxy.proxyVoid1Para(
                        bitmap,
                        this,
                        javaClass,
                        99704
                    )
                    if (patchResult) return
                    runCatching {
                        // A null or recycled bitmap is sent down the failure path, so the caller
                        // still receives a 0x0 result instead of no callback at all.
                        if (bitmap == null || bitmap.isRecycled) {
                            onFailureImpl(source)
                            return
                        }
                        val dimensions = ImageDimensions(
                            width = bitmap.width,
                            height = bitmap.height
                        )
                        dotsLogger.d(
                            "ImageUtils",
                            "fetchNetImageDimensions onNewResultImpl: ${dimensions.width}x${dimensions.height}, url=$url"
                        )
                        onResult(dimensions)
                    }.onFailure {
                        // An exception thrown while reading the bitmap, or thrown by onResult
                        // itself, is caught here and reported as a 0x0 result.
                        onFailureImpl(source)
                    }
                }

                override fun onFailureImpl(
                    dataSource: com.facebook.datasource.DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>>
                ) {
                    val patchResult = PatchProxy.proxyVoid1Para(
                        dataSource,
                        this,
                        javaClass,
                        99703
                    )
                    if (patchResult) return
                    dotsLogger.w(
                        "ImageUtils",
                        "fetchNetImageDimensions onFailureImpl: url=$url, error=${dataSource.failureCause?.message}"
                    )
                    // Failure is signalled as 0x0, which ImageDimensions.isValid rejects.
                    onResult(ImageDimensions(0, 0))
                }
            },
            com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance()
        )
        // Returning the DataSource lets the caller close it to cancel the fetch.
        return source
    }

    /**
     * 同步读取本地文件图片宽高。
     */
    fun getLocalImageDimensions(context: android.content.Context, url: String): ImageDimensions {
        val patch = PatchProxy.proxy2Para(
            context,
            url,
            this,
            ImageUtils::class.java,
            99716
        )
        if (patch.isSupported) {
            return patch.result as ImageDimensions
        }
        val options = BitmapFactory.Options().apply {
            // With inJustDecodeBounds set, BitmapFactory only fills outWidth and outHeight and
            // allocates no pixels.
            inJustDecodeBounds = true
        }
        runCatching {
            val uri = android.net.Uri.parse(url)
            if (url.startsWith("content://")) {
                context.contentResolver.openInputStream(uri)?.use { inputStream ->
                    BitmapFactory.decodeStream(inputStream, null, options)
                }
            } else {
                val path = uri.path
                if (!path.isNullOrEmpty()) BitmapFactory.decodeFile(path, options)
            }
        }.onFailure {
            dotsLogger.w(
                "ImageUtils",
                "getLocalImageDimensions failed: url=$url, err=${it.message}"
            )
        }
        // outWidth and outHeight stay at -1 when nothing was decoded, so coercing them to 0 turns
        // each failure into 0x0.
        return ImageDimensions(
            width = options.outWidth.coerceAtLeast(0),
            height = options.outHeight.coerceAtLeast(0)
        )
    }
}
