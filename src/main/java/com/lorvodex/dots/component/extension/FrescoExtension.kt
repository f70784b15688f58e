/*
 * Loads an image into a SimpleDraweeView. It builds a Fresco image request and controller from the
 * optional size, cache, animation and fade settings, then assigns the controller to the view.
 * createControllerListener builds a DefaultControllerListener from a lambda block, for use as the
 * listener argument.
 */
package com.lorvodex.dots.component.extension

import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder

/**
 * Fresco extension functions
 */
fun SimpleDraweeView.loadImage(
    imageUrl: String,
    secondUrl: String = "",
    width: Int = 0,
    height: Int = 0,
    aspectRatio: Float = if (height == 0) 0F else width.toFloat() / height,
    listener: ControllerListener<in ImageInfo>? = null,
    callerContext: Any? = null,
    autoPlay: Boolean  = true,
    cacheChoice: ImageRequest.CacheChoice? = ImageRequest.CacheChoice.DEFAULT,
    fadeEnabled: Boolean = true) {

    // A blank imageUrl falls back to secondUrl, which may itself be empty.
    val url = if(imageUrl.isBlank()) secondUrl else imageUrl

    // The default ratio is width/height, so 300×400 gives 0.75; a zero height or zero ratio leaves
    // the view's ratio as it was.
    if (aspectRatio > 0) {
        setAspectRatio(aspectRatio)
    }

    if(!fadeEnabled) {
        hierarchy.setFadeDuration(0)
    }

    val requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))

    // Decoding is downscaled only when both sizes are positive.
    if(width > 0 && height > 0){
        requestBuilder.setResizeOptions(ResizeOptions(width, height))
    }

    cacheChoice?.let {
        requestBuilder.setCacheChoice(it)
    }

    // Passing the current controller lets Fresco reuse it instead of starting from nothing.
    val draweeControllerBuilder = Fresco.newDraweeControllerBuilder()
        .setImageRequest(requestBuilder.build())
        .setAutoPlayAnimations(autoPlay)
        .setOldController(controller)
    callerContext?.let { draweeControllerBuilder.setCallerContext(it) }

    listener?.let {
        draweeControllerBuilder.setControllerListener(it)
    }

    controller = draweeControllerBuilder.build()
}

fun createControllerListener(function: DefaultControllerListener.() -> Unit): DefaultControllerListener {
    val listener = DefaultControllerListener()
    listener.function()
    return listener
}
