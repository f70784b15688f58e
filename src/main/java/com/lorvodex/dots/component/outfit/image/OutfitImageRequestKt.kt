/*
 * Builds Fresco image requests for outfit images and binds them to a SimpleDraweeView, either from
 * a URI string or from an image that is already decoded. createRequestBuilder picks the decode
 * options, and createImageRequest adds resizing and priority on top. setImageUri wraps that
 * request in a controller, while setImageReference passes a ready reference through a finished
 * data source from createDataSource. Both view setters hand the previous controller to the
 * builder, and both clear the view on blank or null input.
 */
@file:JvmName("OutfitImageRequestKt")

package com.lorvodex.dots.component.outfit.image

import android.net.Uri
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.Priority
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.datasource.SettableDataSource
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder

/**
 * Shared by every opaque request, these options send decoding through OutfitOpaqueImageDecoder
 * instead of the default decoder.
 */
internal val opaqueDecodeOptions: ImageDecodeOptions = ImageDecodeOptions.newBuilder()
    .setCustomImageDecoder(OutfitOpaqueImageDecoder)
    .build()

internal fun createImageRequest(
    uri: String,
    opaque: Boolean,
    width: Int,
    height: Int,
    lowPriority: Boolean,
): ImageRequest {
    val builder = createRequestBuilder(uri, opaque)
    // Resizing needs both sizes positive; the defaults of 0 from setImageUri mean no resize, and
    // width 300 with height 0 also skips it.
    if (width > 0 && height > 0) {
        builder.setResizeOptions(ResizeOptions(width, height))
    }
    if (lowPriority) {
        builder.setRequestPriority(Priority.LOW)
    }
    return builder.build()
}

internal fun createRequestBuilder(uri: String, opaque: Boolean): ImageRequestBuilder {
    val builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
    if (opaque) {
        builder.setImageDecodeOptions(opaqueDecodeOptions)
    }
    return builder
}

internal fun SimpleDraweeView.setImageUri(
    uri: String,
    opaque: Boolean,
    width: Int = 0,
    height: Int = 0,
    lowPriority: Boolean = false,
) {
    if (uri.isBlank()) {
        // A blank uri removes the controller so the view stops showing the previous image instead
        // of failing on an empty source.
        controller = null
        return
    }
    // Passing the old controller lets Fresco reuse it for the new request rather than building
    // every part again.
    controller = Fresco.newDraweeControllerBuilder()
        .setImageRequest(createImageRequest(uri, opaque, width, height, lowPriority))
        .setOldController(controller)
        .build()
}

internal fun SimpleDraweeView.setImageReference(reference: CloseableReference<CloseableImage>?) {
    if (reference == null) {
        controller = null
        // Resetting the hierarchy also clears the image already drawn, which removing the
        // controller alone would leave on screen.
        hierarchy.reset()
        return
    }
    // The supplier wraps the same reference in a fresh data source each time it is invoked, so no
    // pipeline fetch is made.
    controller = Fresco.newDraweeControllerBuilder()
        .setDataSourceSupplier { createDataSource(reference) }
        .setOldController(controller)
        .build()
}

internal fun createDataSource(reference: CloseableReference<CloseableImage>): DataSource<CloseableReference<CloseableImage>> {
    // The returned data source already holds its result, so the controller sees it as finished at
    // once.
    return SettableDataSource.create<CloseableImage>().apply {
        set(reference)
    }
}
