/*
 * Loads images into a SimpleDraweeView through Fresco. loadImage and loadImageWithFallback check
 * the width and height, turn them into ResizeOptions and pick which URL to request, then hand off
 * to loadImageWithOptions. That function builds the request, decodes it through a RegionDecoder
 * that center-crops still images to the given ratio, and swaps in a new controller built on top of
 * the view's old one. The bitmap config comes from one lazily created ARGB_8888 value shared by
 * every call.
 */
package com.qualenex.diandian.extension

import android.graphics.Bitmap
import android.net.Uri

import androidx.annotation.FloatRange
import androidx.annotation.IntRange

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.info.ImageOriginUtils
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.lorvodex.xhs.log.XHSLog

private val bitmapConfig: Bitmap.Config by lazy { Bitmap.Config.ARGB_8888 }

fun SimpleDraweeView.loadImage(
    imageUrl: String,
    @IntRange(from = 0) width: Int = 0,
    @IntRange(from = 0) height: Int = 0,
    @FloatRange(from = 0.0, fromInclusive = false) ratio: Float = width.toFloat() / height,
    listener: ControllerListener<in ImageInfo>? = null,
    callerContext: Any? = null,
    autoPlay: Boolean = true,
    cacheChoice: ImageRequest.CacheChoice? = ImageRequest.CacheChoice.DEFAULT
) {
    // Exactly one zero dimension only logs a warning; the load still runs, just without resizing.
    if ((height != 0 && width == 0) || (height == 0 && width != 0)) {
        XHSLog.warnAppLog(
            "FrescoExtension",
            "Please set width and height value greater than zero or use default value"
        )
    }
    // Resizing applies only when both sides are positive; with the defaults 0 and 0 the ratio is
    // 0f/0, which is NaN, so RegionDecoder crops nothing.
    loadImageWithOptions(
        imageUrl,
        if (height > 0 && width > 0) ResizeOptions(width, height) else null,
        ratio,
        listener,
        callerContext = callerContext,
        autoPlay = autoPlay,
        cacheChoice = cacheChoice
    )
}

fun SimpleDraweeView.loadImageWithFallback(
    firstUrl: String,
    secondUrl: String = "",
    @IntRange(from = 0) width: Int = 0,
    @IntRange(from = 0) height: Int = 0,
    @FloatRange(from = 0.0, fromInclusive = false) ratio: Float = width.toFloat() / height,
    listener: ControllerListener<in ImageInfo>? = null,
    callerContext: Any? = null,
    autoPlay: Boolean = true,
    cacheChoice: ImageRequest.CacheChoice? = ImageRequest.CacheChoice.DEFAULT,
    fade: Boolean = true
) {
    if ((height != 0 && width == 0) || (height == 0 && width != 0)) {
        XHSLog.warnAppLog(
            "FrescoExtension",
            "Please set width and height value greater than zero or use default value"
        )
    }
    // Unlike loadImage, this tests for non-zero sides rather than positive ones.
    val options = if (height != 0 && width != 0) ResizeOptions(width, height) else null
    // Only the second URL is set, so it loads alone.
    if (firstUrl.isBlank() && !secondUrl.isBlank()) {
        loadImageWithOptions(
            secondUrl,
            options,
            ratio,
            listener,
            callerContext = callerContext,
            autoPlay = autoPlay,
            cacheChoice = cacheChoice,
            useFade = fade
        )
    } else if (firstUrl.isNotBlank() && secondUrl.isBlank()) {
        // Only the first URL is set, so it loads alone.
        loadImageWithOptions(
            firstUrl,
            options,
            ratio,
            listener,
            callerContext = callerContext,
            autoPlay = autoPlay,
            cacheChoice = cacheChoice,
            useFade = fade
        )
    } else if (firstUrl.isNotBlank() && secondUrl.isNotBlank()) {
        // With both URLs, the second is the main request and the first becomes the low-resolution
        // request shown until the main one arrives; if both are blank nothing is loaded and the
        // old controller stays.
        loadImageWithOptions(
            secondUrl,
            options,
            ratio,
            listener,
            backupUrl = firstUrl,
            callerContext = callerContext,
            autoPlay = autoPlay,
            cacheChoice = cacheChoice,
            useFade = fade
        )
    }
}

fun SimpleDraweeView.loadImageWithOptions(
    imageUrl: String,
    options: ResizeOptions?,
    ratio: Float,
    listener: ControllerListener<in ImageInfo>? = null,
    config: Bitmap.Config = getBestBitmapConfigLazy(),
    backupUrl: String? = null,
    callerContext: Any? = null,
    autoPlay: Boolean = true,
    rotationOptions: RotationOptions? = null,
    cacheChoice: ImageRequest.CacheChoice? = ImageRequest.CacheChoice.DEFAULT,
    useFade: Boolean = true
) {
    // Fresco must already be initialized here; its platform decoder does the actual still-image
    // decoding inside RegionDecoder.
    val pipeline = Fresco.getImagePipelineFactory()
    val platformDecoder = pipeline.platformDecoder
    // 按目标宽高比裁剪解码区域
    val decoder = RegionDecoder(platformDecoder, aspectRatio = ratio)
    val decodeOptions = ImageDecodeOptions.newBuilder()
        .setBitmapConfig(config)
        .setCustomImageDecoder(decoder)
        .build()
    val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
        .setCacheChoice(cacheChoice)
        .setResizeOptions(options)
        .setProgressiveRenderingEnabled(true)
        .setRotationOptions(rotationOptions)
        .setImageDecodeOptions(decodeOptions)
        .build()
    // Passing the old controller lets Fresco reuse it for this view; the origin listener only logs
    // where each image came from.
    val controller = Fresco.newDraweeControllerBuilder()
        .setImageRequest(imageRequest)
        .setAutoPlayAnimations(autoPlay)
        .setControllerListener(listener)
        .setOldController(this.controller)
        .setImageOriginListener { id, imageOrigin, fromCache, callerContext ->
            XHSLog.debugAppLog(
                "FrescoExtensionDot",
                "Image from: $imageUrl, Origin: ${ImageOriginUtils.toString(imageOrigin)}"
            )
        }
    callerContext?.let { controller.setCallerContext(it) }
    // A backup URL becomes the low-res request and turns fade off whatever useFade says; this
    // function only ever sets the hierarchy's fade to 0 and never restores it.
    if (!backupUrl.isNullOrEmpty()) {
        val backupImageRequest = ImageRequestBuilder
            .newBuilderWithSource(Uri.parse(backupUrl))
            .setResizeOptions(options)
            .setProgressiveRenderingEnabled(true)
            .build()
        controller.setLowResImageRequest(backupImageRequest)
        hierarchy.setFadeDuration(0)
    }
    if (!useFade) {
        hierarchy.setFadeDuration(0)
    }
    // Nothing loads until the built controller is attached here.
    setController(controller.build())
}

/**
 * Default config for loadImageWithOptions, read from the shared lazy value.
 */
internal fun getBestBitmapConfigLazy(): Bitmap.Config {
    return bitmapConfig
}
