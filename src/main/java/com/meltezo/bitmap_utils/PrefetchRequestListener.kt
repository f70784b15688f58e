/*
 * Relays Fresco request-listener events for a single disk prefetch of url into a
 * PrefetchToDiskCallback, and drops the url's registration from DiskPrefetchManager when the
 * request succeeds, fails or is cancelled. url and prefetchCallback are lateinit, so both must be
 * assigned before the pipeline fires any event. An unknown-format report from the disk-cache write
 * step raises failure early and sets failureReported, which makes the later success event skip its
 * callback.
 */
package com.meltezo.bitmap_utils

import com.facebook.imageformat.ImageFormat
import com.facebook.imagepipeline.listener.BaseRequestListener
import com.facebook.imagepipeline.request.ImageRequest
import com.meltezo.bitmap_utils.callbck.PrefetchToDiskCallback
import com.meltezo.bitmap_utils.prefetch.DiskPrefetchManager
import com.meltezo.bitmap_utils.prefetch.UnknownImageFormatException

/**
 * 网络图片预加载到本地缓存 listener
 */
class PrefetchRequestListener : BaseRequestListener() {

    lateinit var prefetchCallback: PrefetchToDiskCallback

    lateinit var url: String

    private var failureReported = false

    override fun onRequestCancellation(requestId: String) {
        prefetchCallback.onCancel(url)
        DiskPrefetchManager.removeCallback(url)
    }

    override fun onRequestSuccess(
        request: ImageRequest,
        requestId: String,
        isPrefetch: Boolean
    ) {
        if (failureReported) {
            DiskPrefetchManager.removeCallback(url)
            return
        }
        // An empty path means neither disk file cache holds an entry for url, even though the
        // request itself finished successfully.
        val diskCachePath = XhsBitmapUtils.getDiskCachePath(url)
        // Success is reported only when the file is found on disk. Otherwise failure is reported and
        // the DiskPrefetchManager registration is removed.
        if (diskCachePath.isNotEmpty()) {
            val imageFormat = XhsBitmapUtils.getImageFormat(diskCachePath)
            prefetchCallback.onSuccess(url, diskCachePath, imageFormat)
            DiskPrefetchManager.removeCallback(url)
        } else {
            prefetchCallback.onFailure(url, IllegalStateException("disk cache path not found"))
            DiskPrefetchManager.removeCallback(url)
        }
    }

    override fun onProducerFinishWithSuccess(
        requestId: String,
        producerName: String,
        extraMap: Map<String, String>?
    ) {
        super.onProducerFinishWithSuccess(requestId, producerName, extraMap)

        // Only the extras of the producer named DiskCacheWriteProducer are inspected; other
        // producers and a null map are ignored, and removeCallback is left to the request's
        // terminal event.
        if (producerName == "DiskCacheWriteProducer" && extraMap != null) {
            val imageFormatStr = extraMap["xhs_image_format"]
            if (imageFormatStr == ImageFormat.UNKNOWN.name) {
                failureReported = true
                prefetchCallback.onFailure(url, UnknownImageFormatException("imageformat unknown"))
            }
        }
    }

    override fun onRequestFailure(
        request: ImageRequest,
        requestId: String,
        throwable: Throwable,
        isPrefetch: Boolean
    ) {
        prefetchCallback.onFailure(url, throwable)
        DiskPrefetchManager.removeCallback(url)
    }

}
