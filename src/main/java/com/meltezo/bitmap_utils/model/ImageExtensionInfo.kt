/*
 * Carries per-image display options such as style, corners, border, placeholder, animation flags,
 * listeners, post-processors and a low-res URI. Builder collects values through chainable with*
 * setters, and build() copies them into a new instance. The constructor fields are passed by
 * position, and the SVG flag, post-processor list and low-res URI are set afterwards. Equality and
 * hashing rest on style, corner radius, border colour, border width and canEnlarge.
 */
package com.meltezo.bitmap_utils.model

import android.net.Uri
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.Postprocessor
import com.lorvodex.widgets.ImageStyle
import com.google.gson.reflect.TypeToken
import com.meltezo.bitmap_utils.XhsBitmapUtils
import com.lorvodex.thread_lib.utils.GsonUtils

class ImageExtensionInfo(
    var imageStyle: ImageStyle = ImageStyle.DEFAULT,
    var cornerRadius: Int = 0,
    var placeHolder: Int = 0,
    var borderColor: Int = 0,
    var borderWidth: Float = 0f,
    var autoPlayAnimations: Boolean = false,
    var callback: XhsBitmapUtils.ControllerCallback? = null,
    var controllerListener: BaseControllerListener<ImageInfo>? = null,
    var netImageSupportLocalCache: Boolean = false,
    var canEnlarge: Boolean = false,
    var gifCanAnimate: Boolean = false,
    var enableFadeAnimation: Boolean = false,

    var setAutoRotateWithoutDeferred: Boolean = false
) {

    var isSVGPlaceHolder: Boolean = false

    var lowResUri: Uri? = null

    /**
     * Not a constructor parameter, so it is filled after construction, as Builder.build() does.
     */
    val postProcessorList: MutableList<Postprocessor> =
        mutableListOf()

    /**
     * Only imageStyle, cornerRadius, borderColor, borderWidth and canEnlarge are compared, so
     * instances that differ just in placeholder, listeners, callbacks, post-processors or URIs are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rejects null and instances of any other runtime class.
        if (javaClass != other?.javaClass) return false

        other as ImageExtensionInfo

        if (imageStyle != other.imageStyle) {
            return false
        } else if (cornerRadius != other.cornerRadius) {
            return false
        }else if (borderColor != other.borderColor) {
            return false
        } else if (borderWidth != other.borderWidth) {
            return false
        } else if (canEnlarge != other.canEnlarge) {
            return false
        }
        return true
    }

    /**
     * Mixes exactly the fields equals compares, with the usual 31 multiplier, so equal instances
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = imageStyle.hashCode()
        result = 31 * result + cornerRadius
        result = 31 * result + borderColor
        result = 31 * result + borderWidth.hashCode()
        result = 31 * result + canEnlarge.hashCode()
        return result
    }

    /**
     * Serialises this object to JSON through the shared Gson instance, typed with an
     * ImageExtensionInfo TypeToken.
     */
    override fun toString(): String {
        return GsonUtils.gson
            .toJson(
                this,
                object :
                    TypeToken<ImageExtensionInfo>() {}.type
            )
    }

    /**
     * True only when the style is DEFAULT and corner radius, border colour and border width are
     * all zero. For example, cornerRadius 8 makes it false; canEnlarge is not consulted.
     */
    fun supportCache(): Boolean {
        return imageStyle == ImageStyle.DEFAULT && cornerRadius == 0 && borderColor == 0 && borderWidth == 0f
    }

    fun setIsSVGPlaceHolder(isSVG: Boolean) {
        isSVGPlaceHolder = isSVG
    }

    /**
     * Defaults match the constructor defaults, and each with* method sets one field and returns
     * the same Builder for chaining.
     */
    class Builder {

        var imageStyle: ImageStyle = ImageStyle.DEFAULT
        var cornerRadius: Int = 0
        var placeHolder: Int = 0
        var autoPlayAnimations: Boolean = false
        var canEnlarge: Boolean = false
        var borderColor: Int = 0
        var borderWidth: Float = 0f
        var netImageSupportLocalCache: Boolean = false
        var callback: XhsBitmapUtils.ControllerCallback? = null
        var gifCanAnimate: Boolean = false
        var controllerListener: BaseControllerListener<ImageInfo>? = null
        var enableFadeAnimation: Boolean = false

        var isSVGPlaceHolder: Boolean = false

        var lowResUri: Uri? = null

        val postProcessorList = mutableListOf<Postprocessor>()

        fun withAutoPlayAnimations(autoPlayAnimations: Boolean): Builder {
            this.autoPlayAnimations = autoPlayAnimations
            return this
        }

        fun withBorderColor(color: Int): Builder {
            this.borderColor = color
            return this
        }

        fun withBorderWidth(width: Float): Builder {
            this.borderWidth = width
            return this
        }

        fun withCallback(callback: XhsBitmapUtils.ControllerCallback): Builder {
            this.callback = callback
            return this
        }

        fun withCanEnlarge(canEnlarge: Boolean): Builder {
            this.canEnlarge = canEnlarge
            return this
        }

        fun withControllListener(listener: BaseControllerListener<ImageInfo>): Builder {
            this.controllerListener = listener
            return this
        }

        fun withCornerRadius(radius: Int): Builder {
            this.cornerRadius = radius
            return this
        }

        fun withEnableFadeAnimation(enable: Boolean): Builder {
            this.enableFadeAnimation = enable
            return this
        }

        fun withGifCanAnimate(gifCanAnimate: Boolean): Builder {
            this.gifCanAnimate = gifCanAnimate
            return this
        }

        fun withImageStyle(style: ImageStyle): Builder {
            this.imageStyle = style
            return this
        }

        fun withLowResUri(lowResUri: Uri): Builder {
            this.lowResUri = lowResUri
            return this
        }

        fun withNetImageSupportLocalCache(supportLocalCache: Boolean): Builder {
            this.netImageSupportLocalCache = supportLocalCache
            return this
        }

        fun withPlaceHolder(placeHolder: Int): Builder {
            this.placeHolder = placeHolder
            return this
        }

        /**
         * Appends rather than replaces, so repeated calls accumulate processors in call order.
         */
        fun withPostProcessors(vararg postProcessors: Postprocessor): Builder {
            postProcessorList.addAll(postProcessors)
            return this
        }

        fun withSVGPlaceHolder(isSVG: Boolean): Builder {
            isSVGPlaceHolder = isSVG
            return this
        }

        /**
         * Arguments are positional and must follow the constructor order, where placeHolder sits
         * between cornerRadius and borderColor. The last argument, setAutoRotateWithoutDeferred,
         * has no Builder field and is passed as false.
         */
        fun build(): ImageExtensionInfo {
            return ImageExtensionInfo(
                imageStyle,
                cornerRadius,
                placeHolder,
                borderColor,
                borderWidth,
                autoPlayAnimations,
                callback,
                controllerListener,
                netImageSupportLocalCache,
                canEnlarge,
                gifCanAnimate,
                enableFadeAnimation,
                false
            ).apply {
                // These three values are not constructor parameters, so they are copied after
                // construction. this@Builder picks the Builder's values over the new instance's
                // fields of the same name.
                setIsSVGPlaceHolder(this@Builder.isSVGPlaceHolder)
                // Copies the elements into the new instance's own list, so later
                // withPostProcessors calls on this Builder do not reach an instance already built.
                postProcessorList.addAll(this@Builder.postProcessorList)
                this.lowResUri = this@Builder.lowResUri
            }
        }
    }
}
