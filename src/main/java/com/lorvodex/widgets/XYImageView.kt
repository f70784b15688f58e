/*
 * Extends Fresco's SimpleDraweeView so an image can be loaded from a URI or from the package-level
 * ImageInfo, which also sets the view's size, margins, rounding and placeholder. Every URI passes
 * through the shared interceptImageUrl before it is stored in uri and handed to a controller from
 * getControllerBuilder, and buildImageRequest adds resize options from the stored imageInfo or the
 * view's own size. Every method first calls PatchProxy and, when that reports the call handled,
 * returns its result and skips the body.
 */
package com.lorvodex.widgets

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import java.util.LinkedHashMap

open class XYImageView :
    SimpleDraweeView {
    /**
     * Last ImageInfo applied; buildImageRequest reads its width and height, and
     * setImageInfoWithPlaceHolderImprove compares its placeholders with the next one. While null,
     * sizing falls back to the view's own dimensions.
     */
    private var imageInfo: ImageInfo? = null
    /**
     * Holds the URI returned by the interceptor, not the raw argument, and starts as Uri.EMPTY so
     * the first non-empty URI always differs and loads.
     */
    private var uri: Uri = Uri.EMPTY

    constructor(context: Context) : super(context) {
        // Both constructors use a hardware layer and turn off the fade-in through this class's
        // setFadeDuration, which does nothing while hierarchy is null.
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        setFadeDuration(0)
    }

    /**
     * Returns the intercepted URI; it is left unchanged when an applyImageInfo variant loads
     * through its cache-choice branch.
     */
    fun getImageUri(): Uri {
        val patchResult = PatchProxy.proxy0Para(this,
            XYImageView::class.java,
            69372
        )
        if (patchResult.isSupported) {
            return patchResult.result as Uri
        }
        return uri

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        setFadeDuration(0)
    }

    internal var views: Map<Int, View> = LinkedHashMap()

    override fun setImageURI(uri: Uri?, callerContext: Any?) {
        if (PatchProxy.proxyVoid2Para(
                uri, callerContext,
                this,
                XYImageView::class.java,
                69373
            )
        ) {
            return
        }
        // Skips the rebuild when uri is null or equals the stored this.uri; since the stored value
        // is the intercepted one, a raw URI that the interceptor rewrites never matches and
        // reloads on every call.
        if (uri != null && this.uri != uri) {
            this.uri = interceptImageUrl.interceptUrl(uri, callerContext)
            // setOldController lets Fresco reuse the current controller instead of allocating a
            // new one, and animated images start playing on their own.
            val controllerBuilder = controllerBuilder
                .apply { callerContext?.let { setCallerContext(it) } }
                .setUri(this.uri)
                .setOldController(controller)
                .setAutoPlayAnimations(true)
            // A null result (no known size) leaves only setUri, so the image loads without resize
            // options; otherwise this explicit request replaces the one setUri made.
            buildImageRequest()?.apply {
                controllerBuilder.setImageRequest(this)
            }
            controller = controllerBuilder.build()
        }
    }

    private fun getSizedImageRequestBuilder(): ImageRequestBuilder {
        val patchResult: PatchProxyResult = PatchProxy.proxy0Para(
            this, XYImageView::class.java,
            69378
        )
        if (patchResult.isSupported) {
            return patchResult.result as ImageRequestBuilder
        }
        val width = imageInfo?.width ?: 0
        val height = imageInfo?.height ?: 0
        val widthResult = if (width == 0) this.width else width
        val heightResult = if (height == 0) this.height else height
        val resizeOptions = if (widthResult == 0 || heightResult == 0) null else ResizeOptions(
            widthResult,
            heightResult
        )
        return if (resizeOptions != null) {
            ImageRequestBuilder.newBuilderWithSource(this.uri).apply {
                setResizeOptions(resizeOptions)
            }
        } else {
            ImageRequestBuilder.newBuilderWithSource(this.uri)
        }
    }


    /**
     * Each dimension comes from imageInfo when non-zero, otherwise from the view's current width
     * or height, and a zero in either gives null. Example: imageInfo 200x0 on a laid-out 300x150
     * view gives ResizeOptions(200, 150); no imageInfo on a view not yet laid out gives null.
     */
    fun buildImageRequest(): ImageRequest? {
        val patchResult: PatchProxyResult = PatchProxy.proxy0Para(
            this, XYImageView::class.java,
            69380
        )
        if (patchResult.isSupported) {
            return patchResult.result as ImageRequest?
        }
        val width = imageInfo?.width ?: 0
        val height = imageInfo?.height ?: 0
        val widthResult = if (width == 0) this.width else width
        val heightResult = if (height == 0) this.height else height
        val resizeOptions =
            if (widthResult == 0 || heightResult == 0) null else ResizeOptions(widthResult, heightResult)
        return if (resizeOptions != null) {
            ImageRequestBuilder.newBuilderWithSource(this.uri).apply {
                setResizeOptions(resizeOptions)
            }.build()
        } else {
            null
        }
    }

    /**
     * Returns the inherited builder when it is a PipelineDraweeControllerBuilder; otherwise each
     * call creates a fresh one from Fresco, so settings made on one returned builder are not seen
     * by the next call.
     */
    public override fun getControllerBuilder(): PipelineDraweeControllerBuilder {
        val patchResult: PatchProxyResult = PatchProxy.proxy0Para(
            this, XYImageView::class.java,
            69382
        )
        if (patchResult.isSupported) {
            return patchResult.result as PipelineDraweeControllerBuilder
        }
        val controllerBuilder: AbstractDraweeControllerBuilder<*, *, *, *>? = super.getControllerBuilder()
        return if (null != controllerBuilder && controllerBuilder is PipelineDraweeControllerBuilder) controllerBuilder else Fresco.newDraweeControllerBuilder()

    }

    fun setFadeDuration(duration: Int) {
        if (PatchProxy.proxyVoid1Para(
                duration,
                this,
                XYImageView::class.java,
                69384
            )
        ) {
            return
        }
        hierarchy?.setFadeDuration(duration)
    }

    @Deprecated("")
    fun setImageUrl(url: String?) {
        if (PatchProxy.proxyVoid1Para(
                url,
                this,
                XYImageView::class.java,
                69370
            )
        ) {
            return
        }
        // Null or empty strings keep the current image; anything else goes through
        // SimpleDraweeView's one-argument setImageURI, which reaches the overridden setImageURI
        // with a null caller context.
        if (TextUtils.isEmpty(url)) {
            return
        }
        setImageURI(Uri.parse(url))
    }

    fun setImageURIWithListener(
        uri: Uri?,
        callerContext: Any?, controllerListener: ControllerListener<com.facebook.imagepipeline.image.ImageInfo>?
    ) {
        if (PatchProxy.proxyVoid3Para(
                uri, callerContext, controllerListener,
                this,
                XYImageView::class.java,
                69388
            )
        ) {
            return
        }
        // Same flow as setImageURI plus the listener; when the URI is unchanged nothing is
        // rebuilt, so the listener is not attached and hears nothing from this call.
        if (uri != null && this.uri != uri) {
            this.uri = interceptImageUrl.interceptUrl(uri, callerContext)
            val controllerBuilder = controllerBuilder
                .apply { callerContext?.let { setCallerContext(it) } }
                .setUri(this.uri)
                .setOldController(controller)
                .setControllerListener(controllerListener)
                .setAutoPlayAnimations(true)
            buildImageRequest()?.apply {
                controllerBuilder.setImageRequest(this)
            }
            controller = controllerBuilder.build()
        }
    }

    fun applyImageInfo(
        imageInfo: ImageInfo,
        type: ImageRequest.CacheChoice? = null,
        callerContext: Any? = null
    ) {
        if (PatchProxy.proxyVoid3Para(
                imageInfo, type, callerContext,
                this,
                XYImageView::class.java,
                69389
            )
        ) {
            return
        }
        // Stored before loading because buildImageRequest, reached through setImageURI, reads its
        // width and height for the resize options.
        this.imageInfo = imageInfo

        // Layout params change only when the size is valid and differs, and margins are set only
        // inside this branch, so a new margin with an unchanged size is not applied. With a valid
        // size the view must already have layout params.
        if (imageInfo.hasValidSize() && !(imageInfo.width == layoutParams.width && imageInfo.height == layoutParams.height)) {
            layoutParams.width = imageInfo.width
            layoutParams.height = imageInfo.height
            if (layoutParams is ViewGroup.MarginLayoutParams && imageInfo.margin != null) {
                (layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    imageInfo.margin!!.left,
                    imageInfo.margin!!.top, imageInfo.margin!!.right,
                    imageInfo.margin!!.bottom
                )
            }
            // Reassigning the same object goes through View.setLayoutParams, which requests a new
            // layout so the changed size and margins take effect.
            layoutParams = layoutParams
        }

        // Other styles keep the hierarchy's existing rounding instead of clearing it; a CIRCLE
        // border is added only for a non-zero borderColor.
        when (imageInfo.imageStyle) {
            ImageStyle.CIRCLE -> {
                hierarchy.roundingParams = RoundingParams.asCircle().apply {
                    if (imageInfo.borderColor != 0) {
                        this.setBorder(imageInfo.borderColor, imageInfo.borderWidth)
                    }
                }
            }
            ImageStyle.ROUNDED_RECT -> {
                hierarchy.roundingParams = RoundingParams.fromCornersRadius(imageInfo.cornerRadius.toFloat())
            }
            else -> {
            }
        }

        // If placeHolderDrawable is also set it is applied afterwards and replaces this resource
        // placeholder.
        if (imageInfo.placeHolder != 0) {
            hierarchy.setPlaceholderImage(SkinResourcesUtils.getSkinDrawable(imageInfo.placeHolder))
        }

        if (imageInfo.placeHolderDrawable != null) {
            hierarchy.setPlaceholderImage(imageInfo.placeHolderDrawable)
        }

        // The cache-choice branch bypasses the interceptor and resize options and does not update
        // uri, so getImageUri and the next setImageURI comparison still see the previous URI.
        if (type == null) {
            setImageURI(Uri.parse(imageInfo.url), callerContext)
        } else {
            controller = controllerBuilder
                .setImageRequest(
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageInfo.url))
                        .setCacheChoice(type)
                        .build()
                ).apply { callerContext?.let { setCallerContext(it) } }
                .setAutoPlayAnimations(true)
                .setOldController(controllerBuilder.oldController).build()
        }
    }

    /**
     * Passes no cache choice or caller context, so the load always goes through setImageURI.
     */
    fun setImageInfo(imageInfo: ImageInfo) {
        if (PatchProxy.proxyVoid1Para(
                imageInfo,
                this,
                XYImageView::class.java,
                69399
            )
        ) {
            return
        }
        applyImageInfo(imageInfo)
    }

    /**
     * Mirrors applyImageInfo step for step; only the listener differs, and it is set in both load
     * branches.
     */
    fun applyImageInfoWithListener(
        imageInfo: ImageInfo,
        type: ImageRequest.CacheChoice? = null,
        callerContext: Any? = null,
        baseControllerListener: ControllerListener<com.facebook.imagepipeline.image.ImageInfo>? = null
    ) {
        if (PatchProxy.proxyVoid4Para(
                imageInfo, type, callerContext, baseControllerListener,
                this,
                XYImageView::class.java,
                69387
            )
        ) {
            return
        }
        this.imageInfo = imageInfo

        if (imageInfo.hasValidSize() && !(imageInfo.width == layoutParams.width && imageInfo.height == layoutParams.height)) {
            layoutParams.width = imageInfo.width
            layoutParams.height = imageInfo.height
            if (layoutParams is ViewGroup.MarginLayoutParams && imageInfo.margin != null) {
                (layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    imageInfo.margin!!.left,
                    imageInfo.margin!!.top, imageInfo.margin!!.right,
                    imageInfo.margin!!.bottom
                )
            }
            layoutParams = layoutParams
        }

        when (imageInfo.imageStyle) {
            ImageStyle.CIRCLE -> {
                hierarchy.roundingParams = RoundingParams.asCircle().apply {
                    if (imageInfo.borderColor != 0) {
                        this.setBorder(imageInfo.borderColor, imageInfo.borderWidth)
                    }
                }
            }
            ImageStyle.ROUNDED_RECT -> {
                hierarchy.roundingParams = RoundingParams.fromCornersRadius(imageInfo.cornerRadius.toFloat())
            }
            else -> {
            }
        }

        if (imageInfo.placeHolder != 0) {
            hierarchy.setPlaceholderImage(SkinResourcesUtils.getSkinDrawable(imageInfo.placeHolder))
        }

        if (imageInfo.placeHolderDrawable != null) {
            hierarchy.setPlaceholderImage(imageInfo.placeHolderDrawable)
        }

        if (type == null) {
            setImageURIWithListener(Uri.parse(imageInfo.url), callerContext, baseControllerListener)
        } else {
            // As in applyImageInfo, this branch bypasses the interceptor and resize options and
            // keeps the stored uri.
            controller = (controllerBuilder
                .setImageRequest(
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageInfo.url))
                        .setCacheChoice(type)
                        .build()
                ).apply { callerContext?.let { setCallerContext(it) } }
                .setAutoPlayAnimations(true)
                .setOldController(controllerBuilder.oldController) as PipelineDraweeControllerBuilder).setControllerListener(
                baseControllerListener
            ).build()
        }
    }

    fun setImageInfoWithControllerListener(imageInfo: ImageInfo) {
        if (PatchProxy.proxyVoid1Para(
                imageInfo,
                this,
                XYImageView::class.java,
                69397
            )
        ) {
            return
        }
        // No listener is passed, so loading goes through setImageURIWithListener with a null
        // listener.
        applyImageInfoWithListener(imageInfo)
    }

    /**
     * Unlike the apply methods, this one stores imageInfo last so the placeholder checks can
     * compare against the previous value.
     */
    fun setImageInfoWithPlaceHolderImprove(imageInfo: ImageInfo) {
        if (PatchProxy.proxyVoid1Para(
                imageInfo,
                this,
                XYImageView::class.java,
                69392
            )
        ) {
            return
        }
        if (imageInfo.hasValidSize() && !(imageInfo.width == layoutParams.width && imageInfo.height == layoutParams.height)) {
            layoutParams.width = imageInfo.width
            layoutParams.height = imageInfo.height
            if (layoutParams is ViewGroup.MarginLayoutParams && imageInfo.margin != null) {
                (layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    imageInfo.margin!!.left, imageInfo.margin!!.top, imageInfo.margin!!.right,
                    imageInfo.margin!!.bottom
                )
            }
            layoutParams = layoutParams
        }

        when (imageInfo.imageStyle) {
            ImageStyle.CIRCLE -> {
                hierarchy.roundingParams = RoundingParams.asCircle().apply {
                    if (imageInfo.borderColor != 0) {
                        this.setBorder(imageInfo.borderColor, imageInfo.borderWidth)
                    }
                }
            }
            ImageStyle.ROUNDED_RECT -> {
                hierarchy.roundingParams = RoundingParams.fromCornersRadius(imageInfo.cornerRadius.toFloat())
            }
            else -> {
            }
        }

        // Only replace the placeholder when it differs from the one already shown
        if (imageInfo.placeHolder != 0 && !(this.imageInfo?.placeHolder == imageInfo.placeHolder)) {
            hierarchy.setPlaceholderImage(SkinResourcesUtils.getSkinDrawable(imageInfo.placeHolder))
        }

        // Drawables are compared with ==, so an equal drawable from the previous ImageInfo is not
        // set again.
        if (imageInfo.placeHolderDrawable != null && !(this.imageInfo?.placeHolderDrawable == imageInfo.placeHolderDrawable)) {
            hierarchy.setPlaceholderImage(imageInfo.placeHolderDrawable)
        }
        // Loads before imageInfo is replaced, so buildImageRequest sizes this request from the
        // previous ImageInfo or the view's own size; an empty url loads nothing, yet the new
        // imageInfo is still stored.
        setImageUrl(imageInfo.url)
        this.imageInfo = imageInfo
    }

    companion object {
        /**
         * Shared by every XYImageView: reassigning it changes how all later setImageURI and
         * setImageURIWithListener calls rewrite their URIs.
         */
        var interceptImageUrl: InterceptImageUrl =
            InterceptImageUrl()
    }
}
