/*
 * Builds Fresco image requests and drawee controllers and attaches them to a SimpleDraweeView.
 * Calls flow from loadStringImage to loadUriImage to loadScaledImage. When the uri is not in the
 * bitmap memory cache, loadScaledImage may replace it through LocalImageCache.resolveUri. It then
 * either builds its own request with a CustomDecoder or hands off to loadImageWithConfig. Both
 * builders tag the controller listener with a source label, apply extension styling and record
 * performance info only in debug builds. After build they bind the uri to the new controller id in
 * LoadTimeManager and assign the controller to the view last, because the id exists only after
 * build.
 */
package com.meltezo.bitmap_utils

import android.graphics.Bitmap
import android.net.Uri
import android.view.View

import androidx.appcompat.content.res.AppCompatResources

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.imagepipeline.request.Postprocessor
import com.meltezo.bitmap_utils.animated.xhs_getFactoryInstance
import com.meltezo.bitmap_utils.apm_report.LoadTimeManager
import com.meltezo.bitmap_utils.decoder.CustomDecoder
import com.meltezo.bitmap_utils.decoder.XhsImageDecodeOptions
import com.meltezo.bitmap_utils.model.ImageExtensionInfo
import com.lorvodex.widgets.ImageStyle
import com.meltezo.bitmap_utils.model.RequiredParams
import com.meltezo.bitmap_utils.model.ScaleType
import com.meltezo.bitmap_utils.performance.PerformanceManager
import com.meltezo.bitmap_utils.processor.MultiPostprocessor
import com.meltezo.bitmap_utils.utils.FrescoExp
import com.meltezo.bitmap_utils.utils.FrescoUtils
import com.meltezo.bitmap_utils.utils.fileExt
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.xhs.log.XHSLog

/**
 * 应用图片样式扩展
 */
fun applyExtensionStyle(extensionInfo: ImageExtensionInfo, simpleDraweeView: SimpleDraweeView) {
    // 应用图片样式
    when (extensionInfo.imageStyle) {
        // Every rounding branch replaces the hierarchy's rounding params, while the else branch
        // leaves whatever rounding the view already had.
        ImageStyle.CIRCLE -> {
            // 圆形图片样式
            simpleDraweeView.hierarchy?.apply {
                val roundingParams = RoundingParams.asCircle()
                // A borderColor of 0 means no border, so a fully transparent border colour can
                // never be drawn.
                if (extensionInfo.borderColor != 0) {
                    roundingParams.setBorder(extensionInfo.borderColor, extensionInfo.borderWidth)
                }
                setRoundingParams(roundingParams)
            }
        }
        ImageStyle.ROUNDED_RECT -> {
            // 圆角矩形样式
            simpleDraweeView.hierarchy?.apply {
                // The Int radius becomes one Float applied to all four corners, for example 12
                // becomes 12f on each corner.
                setRoundingParams(RoundingParams.fromCornersRadius(extensionInfo.cornerRadius.toFloat()))
            }
        }
        else -> {
            // 其他样式默认处理
        }
    }

    // 占位图支持 SVG
    if (extensionInfo.placeHolder != 0) {
        // A placeHolder of 0 means no placeholder. The SVG path inflates through
        // AppCompatResources and keeps the old placeholder if inflation yields null, logging only
        // the resource id.
        if (extensionInfo.isSVGPlaceHolder) {
            val drawable = AppCompatResources.getDrawable(simpleDraweeView.context, extensionInfo.placeHolder)
            if (drawable != null) {
                simpleDraweeView.hierarchy?.apply {
                    setPlaceholderImage(drawable)
                }
            } else {
                XHSLog.errorAppLog("FrescoExtension", "drawable is null, SVGPlaceHolder=${extensionInfo.placeHolder}")
            }
        } else {
            // The non-SVG path hands the resource id straight to the hierarchy.
            simpleDraweeView.hierarchy?.apply {
                setPlaceholderImage(extensionInfo.placeHolder)
            }
        }
    }
}

/**
 * 最终请求图片的地方
 */
fun loadImageWithConfig(
    simpleDraweeView: SimpleDraweeView,
    originUri: Uri,
    realUri: Uri,
    requiredWidth: Int,
    requiredHeight: Int,
    bitmapConfig: Bitmap.Config,
    callerContext: Any?,
    extensionInfo: ImageExtensionInfo?,
    forceStaticImage: Boolean,
    cacheChoice: ImageRequest.CacheChoice?,
) {
    // Animations stay off unless an extension explicitly enables them.
    val autoPlayAnimations = extensionInfo?.autoPlayAnimations ?: false
    // The scale type is fixed to CENTER_CROP here, whatever the caller used. These params feed
    // both the request listener and the controller listener.
    val requiredParams =
        RequiredParams(realUri, requiredWidth, requiredHeight, ScaleType.CENTER_CROP, extensionInfo = extensionInfo)
    // The postprocessor is declared nullable. The sized branch passes it to the request, while the
    // unsized branch never uses it.
    val postProcessor: Postprocessor? = MultiPostprocessor.create(extensionInfo?.postProcessorList)
    // A low-res request is built only when a lowResUri exists and follows the same rotation rule
    // as the main request. It sets no cacheChoice or decode options.
    val lowResImageRequest = extensionInfo?.lowResUri?.let { lowResUri ->
        val lowResRequestBuilder = ImageRequestBuilder.newBuilderWithSource(lowResUri)
            .setRotationOptions(
                if (extensionInfo.setAutoRotateWithoutDeferred) {
                    RotationOptions.autoRotate()
                } else {
                    RotationOptions.autoRotateAtRenderTime()
                }
            )
        // Resizing needs both sides positive, so 300x0 leaves the low-res image at its decoded
        // size.
        if (requiredWidth > 0 && requiredHeight > 0) {
            lowResRequestBuilder.setResizeOptions(ResizeOptions(requiredWidth, requiredHeight))
        }
        lowResRequestBuilder.build()
    }
    // The start time is taken before any builder work, so the measured load time includes request
    // construction.
    val startTime = System.currentTimeMillis()
    val controller: AbstractDraweeController<*, *>
    // The source is decided once from realUri and here is only MEMORY or ORIGIN_FILE, never
    // CACHED_FILE.
    val source = if (Fresco.getImagePipeline().isInBitmapMemoryCache(realUri)) {
        XhsBitmapUtils.ImageSource.MEMORY
    } else {
        XhsBitmapUtils.ImageSource.ORIGIN_FILE
    }
    // The sized path adds resizing, rotation, a postprocessor, the old controller, styling and
    // fade removal. The unsized path adds none of these.
    if (requiredWidth > 0 && requiredHeight > 0) {
        val requestBuilder = ImageRequestBuilder.newBuilderWithSource(realUri)
        requestBuilder.setCacheChoice(cacheChoice)

        // The pipeline is asked to downsample to requiredWidth x requiredHeight, for example
        // 200x200.
        val requestResizeOptions = ResizeOptions(requiredWidth, requiredHeight)
        val decodeOptions = ImageDecodeOptions.newBuilder()
            .setForceStaticImage(forceStaticImage)
            .setBitmapConfig(bitmapConfig)
            .build()
        val request = requestBuilder
            .setImageDecodeOptions(decodeOptions)
            .setRotationOptions(
                if (extensionInfo?.setAutoRotateWithoutDeferred == true) {
                    RotationOptions.autoRotate()
                } else {
                    RotationOptions.autoRotateAtRenderTime()
                }
            )
            .setResizeOptions(requestResizeOptions)
            .setRequestListener(FasterFrescoHelper.createRequestListener(requiredParams))
            .setPostprocessor(postProcessor)
            .build()

        // Passing the old controller lets Fresco reuse it instead of allocating a new one.
        val builder = Fresco.newDraweeControllerBuilder()
            .setOldController(simpleDraweeView.controller)
            .setAutoPlayAnimations(autoPlayAnimations)
            .apply { callerContext?.let { setCallerContext(it) } }
            .setControllerListener(FasterFrescoHelper.createControllerListener(startTime, requiredParams, source))
            .setImageRequest(request)
        // The custom drawable factory is installed only while the FrescoExp switch is on.
        if (FrescoExp.frescoMemoryFixedAnimationDrawableFactorySwitch) {
            builder.setCustomDrawableFactory(xhs_getFactoryInstance())
        }
        lowResImageRequest?.also { builder.setLowResImageRequest(it) }
        // Styling runs before the layer type and fade changes, and it happens only on this sized
        // path.
        extensionInfo?.apply {
            applyExtensionStyle(this, simpleDraweeView)
        }
        // Fade is forced to 0 on every sized load here, with no enableFadeAnimation check.
        simpleDraweeView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        simpleDraweeView.hierarchy?.apply {
            setFadeDuration(0)
        }
        controller = builder.build()
    } else {
        // The unsized branch sets only the cache choice, decode options and request listener. It
        // applies no rotation, resizing, postprocessor or extension style.
        val requestBuilder = ImageRequestBuilder.newBuilderWithSource(realUri)
        requestBuilder.setCacheChoice(cacheChoice)
        val decodeOptions = ImageDecodeOptions.newBuilder()
            .setForceStaticImage(forceStaticImage)
            .setBitmapConfig(bitmapConfig)
            .build()
        requestBuilder.setImageDecodeOptions(decodeOptions)
        val request = requestBuilder
            .setRequestListener(FasterFrescoHelper.createRequestListener(requiredParams))
            .build()
        // The builder gets both setUri and setImageRequest for the same realUri.
        val builder = Fresco.newDraweeControllerBuilder()
            .setUri(realUri)
            .setAutoPlayAnimations(autoPlayAnimations)
            .apply { callerContext?.let { setCallerContext(it) } }
            .setImageRequest(request)
        if (FrescoExp.frescoMemoryFixedAnimationDrawableFactorySwitch) {
            builder.setCustomDrawableFactory(xhs_getFactoryInstance())
        }
        lowResImageRequest?.apply {
            builder.setLowResImageRequest(this)
        }
        controller = builder
            .setControllerListener(FasterFrescoHelper.createControllerListener(startTime, requiredParams, source)).build()
    }
    // The performance record exists only in debug builds with performance tracking on.
    if (XYUtilsCenter.isDebug && FasterFresco.isPerformanceEnabled) {
        // isInBitmapMemoryCache is queried again, and this result feeds only the performance record, not the source
        // passed to the listener.
        val isFromMemory = Fresco.getImagePipeline().isInBitmapMemoryCache(realUri)
        PerformanceManager.createRequestInfo(
            requiredParams,
            startTime,
            isFromMemory,
            originUri.toString(),
            realUri.toString(),
            controller.id,
        )
    }
    // Binding needs controller.id, so it must follow build().
    LoadTimeManager.bindUriToController(realUri.toString(), controller.id)
    // The controller is assigned last so that all listeners and bindings are in place before the
    // view uses it.
    simpleDraweeView.controller = controller
}

/**
 * Forwards to loadImageWithConfig with ARGB_8888 as the bitmap config.
 */
fun loadImageWithDefaultConfig(
    simpleDraweeView: SimpleDraweeView,
    originUri: Uri,
    realUri: Uri,
    requiredWidth: Int,
    requiredHeight: Int,
    callerContext: Any?,
    extensionInfo: ImageExtensionInfo?,
    forceStaticImage: Boolean,
    cacheChoice: ImageRequest.CacheChoice?,
) {
    loadImageWithConfig(
        simpleDraweeView,
        originUri,
        realUri,
        requiredWidth,
        requiredHeight,
        Bitmap.Config.ARGB_8888,
        callerContext,
        extensionInfo,
        forceStaticImage,
        cacheChoice,
    )
}

/**
 * 加载图片并应用缩放处理
 */
fun SimpleDraweeView?.loadScaledImage(
    uri: Uri?,
    requiredWidth: Int,
    requiredHeight: Int,
    bitmapConfig: Bitmap.Config,
    scaleType: ScaleType,
    callerContext: Any?,
    extensionInfo: ImageExtensionInfo?,
    cacheChoice: ImageRequest.CacheChoice?,
) {
    // A null view or null uri ends the call without touching the view.
    if (this == null || uri == null) {
        return
    }
    // assignedUri keeps the caller's uri object unless resolveUri replaces it. The identity check
    // in the source selection below depends on this.
    var assignedUri: Uri = uri
    // These params start with the original uri and get realUri only after the shortcut below.
    val requiredParams =
        RequiredParams(uri, requiredWidth, requiredHeight, scaleType, bitmapConfig, extensionInfo)
    val frescoUtils = FrescoUtils
    // resolveUri is consulted only when isInBitmapMemoryCache(uri) is false. Otherwise the original uri is requested
    // unchanged.
    val isUriInMemoryCache = Fresco.getImagePipeline().isInBitmapMemoryCache(uri)
    if (!isUriInMemoryCache) {
        assignedUri = LocalImageCache.resolveUri(requiredParams)
    }
    // With no extension and a changed uri, the call goes to loadImageWithDefaultConfig. That
    // forces ARGB_8888 whatever bitmapConfig was and skips the CustomDecoder. Uris are compared by
    // string, not identity.
    if (extensionInfo == null && assignedUri.toString() != uri.toString()) {
        loadImageWithDefaultConfig(
            this,
            uri,
            assignedUri,
            requiredWidth,
            requiredHeight,
            callerContext,
            extensionInfo,
            false,
            cacheChoice,
        )
        return
    }
    // Unlike the shortcut above, this path keeps the caller's bitmapConfig and installs the custom
    // decoder.
    val postProcessor: Postprocessor? = MultiPostprocessor.create(extensionInfo?.postProcessorList)
    // realUri is set before the decoder and listeners are built from requiredParams, so they see
    // the resolved uri.
    requiredParams.realUri = assignedUri
    if (requiredWidth > 0 && requiredHeight > 0) {
        val requestBuilder = ImageRequestBuilder.newBuilderWithSource(assignedUri)
        requestBuilder.setCacheChoice(cacheChoice)
        // The decoder shares the same RequiredParams instance that is later given the built
        // request.
        val decoder = CustomDecoder(requiredParams)
        val imageDecodeOptionsBuilder = ImageDecodeOptions.newBuilder()
            .setCustomImageDecoder(decoder)
            .setForceStaticImage(false)
            .setBitmapConfig(bitmapConfig)
        // The builder is wrapped in XhsImageDecodeOptions and used for both the main and low-res
        // requests.
        val xhsImageDecodeOptions = XhsImageDecodeOptions(imageDecodeOptionsBuilder)
        requestBuilder.setRotationOptions(
            if (extensionInfo?.setAutoRotateWithoutDeferred == true) {
                RotationOptions.autoRotate()
            } else {
                RotationOptions.autoRotateAtRenderTime()
            }
        )
        requestBuilder.setImageDecodeOptions(xhsImageDecodeOptions).setPostprocessor(postProcessor)

        val request = requestBuilder
            .setRequestListener(FasterFrescoHelper.createRequestListener(requiredParams))
            .setResizeOptions(ResizeOptions(requiredWidth, requiredHeight))
            .build()
        // The built request is stored back into requiredParams, which the decoder and listeners
        // also hold.
        requiredParams.imageRequest = request
        val autoPlayAnimations = extensionInfo?.autoPlayAnimations ?: false
        val builder = Fresco.newDraweeControllerBuilder()
            .setOldController(controller)
            .apply { callerContext?.let { setCallerContext(it) } }
            .setAutoPlayAnimations(autoPlayAnimations)
            .setImageRequest(request)

        if (FrescoExp.frescoMemoryFixedAnimationDrawableFactorySwitch) {
            builder.setCustomDrawableFactory(xhs_getFactoryInstance())
        }

        // This low-res request, unlike the one in loadImageWithConfig, carries the cacheChoice and
        // the same custom decode options.
        extensionInfo?.lowResUri?.also { lowResUri ->
            builder.setLowResImageRequest(
                ImageRequestBuilder.newBuilderWithSource(lowResUri)
                    .setCacheChoice(cacheChoice)
                    .setRotationOptions(
                        if (extensionInfo.setAutoRotateWithoutDeferred) {
                            RotationOptions.autoRotate()
                        } else {
                            RotationOptions.autoRotateAtRenderTime()
                        }
                    )
                    .setImageDecodeOptions(xhsImageDecodeOptions)
                    .setResizeOptions(ResizeOptions(requiredWidth, requiredHeight))
                    .build()
            )
        }
        // MEMORY wins first. ORIGIN_FILE needs assignedUri to be the very same object as uri, so
        // an equal but distinct Uri from resolveUri counts as CACHED_FILE.
        val source = when {
            isUriInMemoryCache -> {
                XhsBitmapUtils.ImageSource.MEMORY
            }

            assignedUri === uri -> {
                XhsBitmapUtils.ImageSource.ORIGIN_FILE
            }

            else -> {
                XhsBitmapUtils.ImageSource.CACHED_FILE
            }
        }

        // The start time is taken after the request is built, unlike in loadImageWithConfig.
        val startTime = System.currentTimeMillis()
        val listener = FasterFrescoHelper.createControllerListener(startTime, requiredParams, source)
        builder.setControllerListener(listener)
        // The style is applied before the layer type and the setFadeDuration(0) call, matching the order in
        // loadImageWithConfig.
        extensionInfo?.apply {
            applyExtensionStyle(this, this@loadScaledImage)
        }
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // setFadeDuration(0) is skipped only when the extension asks for a fade animation. The sized path of
        // loadImageWithConfig always calls it.
        if (extensionInfo == null || !extensionInfo.enableFadeAnimation) {
            this.hierarchy?.apply {
                setFadeDuration(0)
            }
        }
        val controller = builder.build()
        // The memory flag recorded is the one checked on the original uri, not on assignedUri.
        if (XYUtilsCenter.isDebug && FasterFresco.isPerformanceEnabled) {
            PerformanceManager.createRequestInfo(
                requiredParams,
                startTime,
                isUriInMemoryCache,
                uri.toString(),
                assignedUri.toString(),
                controller.id,
            )
        }
        // A data subscriber is added only when assignedUri's file extension is in videoTypeSet and
        // hasCache() returns false.
        if (LocalImageCache.videoTypeSet.contains(assignedUri.fileExt) && !requiredParams.hasCache()) {
            frescoUtils.addDataSubscriber(controller, requiredParams)
        }
        // The resolved uri string, not the original, is bound to the controller id.
        LoadTimeManager.bindUriToController(assignedUri.toString(), controller.id)
        this.controller = controller
    } else {
        // A non-positive side also fails the size check in loadImageWithConfig, so this always
        // lands in its unsized branch. The caller's bitmapConfig is kept there.
        loadImageWithConfig(
            this,
            uri,
            assignedUri,
            requiredWidth,
            requiredHeight,
            bitmapConfig,
            callerContext,
            extensionInfo,
            false,
            cacheChoice,
        )
    }
}

/**
 * The default extensionInfo is non-null, so the no-extension shortcut in loadScaledImage fires
 * only when a caller passes null explicitly.
 */
fun SimpleDraweeView?.loadUriImage(
    uri: Uri?,
    requiredWidth: Int,
    requiredHeight: Int,
    scaleType: ScaleType = ScaleType.CENTER_CROP,
    callerContext: Any? = null,
    extensionInfo: ImageExtensionInfo? = ImageExtensionInfo(autoPlayAnimations = false),
    cacheChoice: ImageRequest.CacheChoice? = ImageRequest.CacheChoice.DEFAULT,
) {
    if (this == null || uri == null) {
        return
    }
    // ARGB_8888 is fixed here, so callers of this overload cannot choose the bitmap config.
    this.loadScaledImage(uri, requiredWidth, requiredHeight, Bitmap.Config.ARGB_8888, scaleType, callerContext, extensionInfo, cacheChoice)
}


/**
 * Carries the same defaults as loadUriImage, including the non-null extensionInfo.
 */
fun SimpleDraweeView?.loadStringImage(
    uriString: String?,
    width: Int,
    height: Int,
    scaleType: ScaleType = ScaleType.CENTER_CROP,
    callerContext: Any? = null,
    extensionInfo: ImageExtensionInfo? = ImageExtensionInfo(autoPlayAnimations = false),
    cacheChoice: ImageRequest.CacheChoice? = ImageRequest.CacheChoice.DEFAULT,
) {
    if (this == null || uriString == null) {
        return
    }
    // 支持本地的file://开始
    if (AppUtils.isAppDebug() && !uriString.startsWith("file://") && !uriString.startsWith("http") && !uriString.startsWith("res://")) {
        // The prefix check runs only in debug builds, where "http" also matches "https". Release
        // builds pass any string on to Uri.parse.
        throw java.lang.RuntimeException("uriString must start with http or file://")
    }
    val uri = Uri.parse(uriString) ?: return
    // The parsed uri goes on unchanged with the caller's size, scale type and extension.
    this.loadUriImage(uri, width, height, scaleType, callerContext, extensionInfo, cacheChoice)
}
