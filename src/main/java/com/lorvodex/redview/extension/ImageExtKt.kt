/*
 * Loads images through Fresco in two ways. One puts an image into a drawee view, with optional
 * resizing and a listener. The other delivers a single Bitmap through an RxJava Observable by
 * fetching the decoded image and forwarding the first bitmap, or a failure, to the emitter.
 */
package com.lorvodex.redview.extension

import android.graphics.Bitmap
import android.net.Uri
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.lorvodex.android.redutils.fresco.XYBitmapSubscriber
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

fun SimpleDraweeView.loadImageToView(url: String,
                                     width: Int = 0,
                                     height: Int = 0,
                                     listener: ControllerListener<ImageInfo>? = null) {
    val imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
    // Resizes only when both sides are positive. With the 0 defaults, or sizes such as 300x0, the
    // request carries no resize options.
    if (width > 0 && height > 0) {
        imageRequestBuilder.setResizeOptions(ResizeOptions(width, height))
    }

    // Passing the view's current controller lets Fresco reuse it instead of building a new one for
    // each load.
    val controller = Fresco.newDraweeControllerBuilder()
            .setOldController(this.getController())
            .setImageRequest(imageRequestBuilder.build())
            .setControllerListener(listener)
            .build()
    this.controller = controller
}

/**
 * Cold stream: nothing is fetched until something subscribes, and each subscriber starts its own
 * fetch.
 */
fun loadBitmap(url: String): Observable<Bitmap> = Observable.create { emitter: ObservableEmitter<Bitmap> ->
    fetchBitmap(url, emitter)
}

private fun fetchBitmap(url: String, emitter: ObservableEmitter<Bitmap>) {
    val ir = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build()

    val dataSource = Fresco.getImagePipeline().fetchDecodedImage(ir, null)
    dataSource.subscribe(object : XYBitmapSubscriber(true) {
        override fun onNewResultImpl(bitmap: Bitmap) {
            // A disposed subscriber receives nothing. Otherwise it gets one bitmap and then
            // completion.
            if (!emitter.isDisposed) {
                emitter.onNext(bitmap)
                emitter.onComplete()
            }
        }

        override fun onDecodeFailed(throwable: Throwable?) {
            if (!emitter.isDisposed) {
                // RxJava rejects a null error, so a missing throwable is replaced with a generic
                // exception.
                emitter.onError(throwable ?: RuntimeException("loadImage failed"))
            }
        }
    }, UiThreadImmediateExecutorService.getInstance())
    // Release the data source once the subscription is cancelled
    emitter.setCancellable { closeDataSource(dataSource) }
}

private fun closeDataSource(dataSource: DataSource<CloseableReference<CloseableImage>>) {
    dataSource.close()
}

fun buildControllerListener(block: ControllerListenerBuilder.() -> Unit): ControllerListener<ImageInfo> {
    val builder = ControllerListenerBuilder()
    builder.block()
    return builder
}
