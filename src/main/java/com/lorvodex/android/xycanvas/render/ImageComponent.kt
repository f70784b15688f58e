/*
 * Renders an "image" canvas node into a CanvasImageView. It loads the node's source through Fresco
 * and applies fade, scale type, corners and stroke to the view. Full updates run through
 * updateAttribute, which works from an ImageAttributes cache that onPreBindData or updateBaseAttrs
 * fill first. Diff updates go through updateDiffAttribute, which changes that cache in place and
 * records each changed field as a bit before applying the effects. Raw-map updates come through
 * bindViewAttribute and updateSingleAttribute, which both work with CornerAndStrokeHelper. In dark
 * mode a non-empty dark source replaces the normal one.
 */
package com.lorvodex.android.xycanvas.render

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.data.ImageAttributes
import com.lorvodex.android.xycanvas.data.NodeAttributes
import com.lorvodex.android.xycanvas.data.NodeProps
import com.lorvodex.android.xycanvas.data.calculateCorners
import com.lorvodex.android.xycanvas.data.getScaleType
import com.lorvodex.android.xycanvas.data.strokeColor
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.utils.CornerAndStrokeHelper
import com.lorvodex.android.xycanvas.utils.getLocalImagePath
import com.lorvodex.android.xycanvas.utils.isHttpUrl
import com.lorvodex.android.xycanvas.utils.safeParseToPx
import com.lorvodex.android.xycanvas.utils.safeToBoolean
import com.lorvodex.android.xycanvas.utils.safeToFloat
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.android.xycanvas.widget.CanvasImageView
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.IOException

open class ImageComponent(context: CanvasContext, node: CanvasNode?) : Component<CanvasImageView>(context, node) {

    /**
     * Bit flags for the attributes changed in the current updateDiffAttribute call. The call sets
     * this to 0 at its start and only reads it within the same call.
     */
    private var bitmap: Int = 0

    /**
     * cached image attributes as typed object
     */
    private var imageAttrs: ImageAttributes? = null

    /**
     * actual image scale type used when no scale type is set
     */
    private var defaultActualImageScaleType: ScalingUtils.ScaleType? = GenericDraweeHierarchyBuilder.DEFAULT_ACTUAL_IMAGE_SCALE_TYPE

    /**
     * whether defaultActualImageScaleType has been read from the view
     */
    private var defaultScaleTypeSaved = false

    /**
     * Holds the border and corner values that updateSingleAttribute sets one at a time.
     * updateCombineAttr later reads them back to draw the view.
     */
    private val cornerAndStrokeHelper = CornerAndStrokeHelper(context)

    /**
     * In dark mode an empty srcDark falls back to src, so a node with only "src" set still shows
     * an image.
     */
    private fun getImageUrl(attrs: ImageAttributes): String {
        val src = if (isDarkMode() && attrs.srcDark.isNotEmpty()) {
            attrs.srcDark
        } else {
            attrs.src
        }
        return src
    }

    @TryCatchReviewed
    private fun loadImage(imageUrl: String?) {
        // A null or empty URL returns before a new controller is built, so whatever image is
        // already set on the view stays.
        if (imageUrl == null || imageUrl.isEmpty()) {
            return
        }

        if (imageUrl.isHttpUrl()) {
            loadImageInternal(imageUrl)
        } else {
            try {
                // A value that is not an HTTP URL is treated as a path relative to the template.
                // If resolving it throws IOException, the error is logged, and in debug builds it
                // is also added to the template's error messages. No image is loaded in that case.
                loadImageInternal(template.resolvePath(imageUrl).getLocalImagePath())
            } catch (e: IOException) {
                Logger.logError(TAG, e) { "local image path is illegal" }
                if (XYCanvas.get().isDebug) {
                    DslDebugUtil.addErrorMsg(template, "local image path is illegal" + e.message)
                }
            }
        }
    }

    @TryCatchReviewed
    private fun loadImageInternal(url: String) {
        // Each call builds a fresh controller and replaces the view's current one, so every call
        // starts a new load.
        val controllerBuilder = Fresco.newDraweeControllerBuilder().setUri(url)

        // With image APM enabled, imgApmInfo is read from attributeMap when the context removes
        // canvas nodes, and from node.attributes otherwise. The caller context is only set when
        // both the info and the supplier are non-null.
        if (DslExpUtils.enableImageApm()) {
            val isRemoveCanvasNode = context.isRemoveCanvasNode
            val imageAttributes: ImageAttributes?
            if (isRemoveCanvasNode) {
                val imageAttribute = NodeAttributes(attributeMap)
                imageAttributes = imageAttribute.typed<ImageAttributes>()
                imageAttributes?.let {
                    val imgApmInfo = it.imgApmInfo
                    if (imgApmInfo != null) {
                        val imageApmParamSupplier = XYCanvas.get().imageApmParamSupplier
                        if (imageApmParamSupplier != null) {
                            controllerBuilder.setCallerContext(imageApmParamSupplier.get(imgApmInfo))
                        }
                    }
                }
            } else {
                val imageAttribute = this.node.attributes
                imageAttributes = imageAttribute.typed<ImageAttributes>()
                imageAttributes?.let {
                    val imgApmInfo = it.imgApmInfo
                    if (imgApmInfo != null) {
                        val imageApmParamSupplier = XYCanvas.get().imageApmParamSupplier
                        if (imageApmParamSupplier != null) {
                            controllerBuilder.setCallerContext(imageApmParamSupplier.get(imgApmInfo))
                        }
                    }
                }
            }
        }

        androidView.controller = controllerBuilder.build()
    }

    /**
     * fadeDuration is in seconds and is converted to milliseconds, so 0.3 becomes 300 ms. When
     * fading is disabled the duration is 0, which shows the image at once.
     */
    private fun processImageFade(attrs: ImageAttributes) {
        if (attrs.fadeAble) {
            androidView.hierarchy?.setFadeDuration((attrs.fadeDuration * 1000).toInt())
        } else {
            androidView.hierarchy?.setFadeDuration(0)
        }
    }

    private fun updateCombineAttr(attributeMap: Map<String, Any?>) {
        // The default is 0.2 s, or 200 ms. It is used when fade_duration is missing or not greater
        // than 0.
        var fadeDuration = 200 / 1000f
        val fadeAble = attributeMap["fade_able"].safeToBoolean()
        if (fadeAble) {
            val durationTmp = attributeMap["fade_duration"].safeToFloat()
            if (durationTmp > 0) {
                fadeDuration = durationTmp
            }
            androidView.hierarchy?.setFadeDuration((fadeDuration * 1000).toInt())
        } else {
            androidView.hierarchy?.setFadeDuration(0)
        }

        val srcDark = attributeMap["src_dark"].safeToString()
        val src = attributeMap["src"].safeToString()
        loadImage(if (isDarkMode() && srcDark.isNotEmpty()) srcDark else src)
        // Corners and stroke come from the helper, which updateSingleAttribute fills.
        androidView.setCornerAndStroke(cornerAndStrokeHelper.getAllCorners(), cornerAndStrokeHelper.strokeWidth, cornerAndStrokeHelper.getBorderColor(isDarkMode()))
    }

    override fun bindViewAttribute(attrMap: Map<String, Any>, dyAttrs: List<String>?) {
        super.bindViewAttribute(attrMap, dyAttrs)
        // Works from the component's attributeMap after the base class has bound the view.
        updateCombineAttr(attributeMap)
    }

    override fun onPreBindData(attributes: NodeAttributes) {
        super.onPreBindData(attributes)
        imageAttrs = attributes.typed<ImageAttributes>()
    }

    override fun updateAttribute(attributes: NodeAttributes) {
        super.updateAttribute(attributes)

        // An existing cache is kept. Otherwise the attributes are converted to the typed form, and
        // if that yields null the method returns and skips every image update below.
        imageAttrs = imageAttrs ?: attributes.typed<ImageAttributes>() ?: return
        val imageAttrs = imageAttrs!!
        // Stored once, before the scale type is first overridden, so a later scale_type diff without
        // a known value can restore it.
        if (!defaultScaleTypeSaved) {
            defaultActualImageScaleType = androidView.hierarchy.actualImageScaleType
            defaultScaleTypeSaved = true
        }

        // A null scale type leaves the view's current scale type unchanged.
        imageAttrs.getScaleType()?.let {
            androidView.hierarchy.setActualImageScaleType(it)
        }

        androidView.setCornerAndStroke(imageAttrs.calculateCorners(), imageAttrs.strokeWidth.size, imageAttrs.strokeColor(isDarkMode()))
        processImageFade(imageAttrs)
        loadImage(getImageUrl(imageAttrs))
    }

    override fun updateBaseAttrs(attributes: NodeAttributes) {
        super.updateBaseAttrs(attributes)
        imageAttrs = attributes.typed<ImageAttributes>()
    }

    override fun updateDiffAttribute(diffList: List<String>, nodeAttributes: NodeAttributes) {
        super.updateDiffAttribute(diffList, nodeAttributes)
        // Depends on onPreBindData, updateBaseAttrs or updateAttribute having filled the cache
        // first.
        val imageAttrs = imageAttrs ?: throw IllegalStateException("ImageComponent calls updateDiffAttribute() with null ImageAttributes!")

        bitmap = 0

        // For each known name, the cached value is compared with the new one. When the node lacks
        // the attribute, the default from dummyAttrs is used instead. A bit is set only on a real
        // change: src 1, src_dark 2, fade_able 4, fade_duration 8, scale_type 16, image_apm_info
        // 32.
        diffList.forEach { pname ->
            when (pname) {
                "image_apm_info" -> {
                    val original = imageAttrs.imgApmInfo
                    val infoMap = nodeAttributes.mapOf(pname)
                    val latest = infoMap?.let {
                        // The map is converted to a JsonObject with Gson so it can be compared
                        // with the cached JsonObject.
                        gson.toJsonTree(it) as JsonObject
                    } ?: dummyAttrs.imgApmInfo
                    if (original != latest) {
                        imageAttrs.imgApmInfo = latest
                        bitmap = NodeProps.setBitmap(bitmap, 32)
                    }
                }
                "fade_able" -> {
                    val original = imageAttrs.fadeAble
                    val latest = nodeAttributes.booleanOf(pname) ?: dummyAttrs.fadeAble
                    if (original != latest) {
                        imageAttrs.fadeAble = latest
                        bitmap = NodeProps.setBitmap(bitmap, 4)
                    }
                }
                "src_dark" -> {
                    val original = imageAttrs.srcDark
                    val latest = nodeAttributes.stringOf(pname) ?: dummyAttrs.srcDark
                    if (original != latest) {
                        imageAttrs.srcDark = latest
                        bitmap = NodeProps.setBitmap(bitmap, 2)
                    }
                }
                "src" -> {
                    val original = imageAttrs.src
                    val latest = nodeAttributes.stringOf(pname) ?: dummyAttrs.src
                    if (original != latest) {
                        imageAttrs.src = latest
                        bitmap = NodeProps.setBitmap(bitmap, 1)
                    }
                }
                "fade_duration" -> {
                    val original = imageAttrs.fadeDuration
                    val latest = nodeAttributes.floatOf(pname) ?: dummyAttrs.fadeDuration
                    if (original != latest) {
                        imageAttrs.fadeDuration = latest
                        bitmap = NodeProps.setBitmap(bitmap, 8)
                    }
                }
                "scale_type" -> {
                    val original = imageAttrs.scaleType
                    val latest = nodeAttributes.stringOf(pname) ?: dummyAttrs.scaleType
                    if (original != latest) {
                        imageAttrs.scaleType = latest
                        bitmap = NodeProps.setBitmap(bitmap, 16)
                    }
                }
            }
        }

        var imageProcessed = false
        var imageFadeProcessed = false

        // each set bit marks a changed attribute
        for (i in 0 until 32) {
            when (1 shl i and bitmap) {
                1, 2, 32 -> {
                    if (!imageProcessed) {
                        loadImage(getImageUrl(imageAttrs))
                        imageProcessed = true
                    }
                }
                4, 8 -> {
                    if (!imageFadeProcessed) {
                        processImageFade(imageAttrs)
                        imageFadeProcessed = true
                    }
                }
                16 -> {
                    // A scale_type that maps to no known type restores the default saved in
                    // updateAttribute.
                    androidView.hierarchy.setActualImageScaleType(imageAttrs.getScaleType() ?: defaultActualImageScaleType)
                }
            }
        }

        if (diffList.contains("corners") || diffList.contains("border_color") || diffList.contains("border_color_dark") || diffList.contains("border_width")) {
            // Corner and stroke diffs are read from baseViewAttrs, not imageAttrs, and the !!
            // throws if it is null.
            androidView.setCornerAndStroke(baseViewAttrs!!.calculateCorners(), baseViewAttrs!!.strokeWidth.size, baseViewAttrs!!.strokeColor(isDarkMode()))
        }
    }

    override fun updateSingleAttribute(attr: String, value: Any) {
        // Border and corner attributes only update the helper and return without redrawing; the
        // drawing happens later in updateCombineAttr. Scale type strings other than crop, inside
        // and fitXY leave the view unchanged. Any other name is passed to the base class.
        when (attr) {
            "border_width" -> {
                cornerAndStrokeHelper.strokeWidth = safeParseToPx(context, value.safeToString())
                return
            }
            "border_color_dark" -> {
                cornerAndStrokeHelper.strokeColorDark = value.safeToString()
                return
            }
            "border_color" -> {
                cornerAndStrokeHelper.strokeColor = value.safeToString()
                return
            }
            "radius" -> {
                cornerAndStrokeHelper.radius = safeParseToPx(context, value.safeToString())
                return
            }
            "corners" -> {
                cornerAndStrokeHelper.setCorners(value)
                return
            }
            "scale_type" -> {
                val scaleType = when (value.safeToString()) {
                    "crop" -> ScalingUtils.ScaleType.CENTER_CROP
                    "inside" -> ScalingUtils.ScaleType.CENTER_INSIDE
                    "fitXY" -> ScalingUtils.ScaleType.FIT_XY
                    else -> null
                }
                if (scaleType != null) {
                    androidView.hierarchy.setActualImageScaleType(scaleType)
                }
                return
            }
        }
        super.updateSingleAttribute(attr, value)
    }

    /**
     * The view is built with the Android Context held by the CanvasContext.
     */
    override fun createViewInstance(): CanvasImageView = CanvasImageView(context.context)

    override fun type(): String {
        // The node type string this component reports.
        return "image"
    }

    companion object {
        private const val TAG: String = "ImageComponent"
        /**
         * A default-constructed ImageAttributes that supplies fallback values when a diffed
         * attribute is absent. It is shared across all instances and only read from.
         */
        private val dummyAttrs = ImageAttributes()
        private val gson = Gson()
    }
}
