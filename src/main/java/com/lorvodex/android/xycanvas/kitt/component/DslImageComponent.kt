/*
 * Renders an image node of a canvas DSL template into a CanvasImageView through Fresco. Attribute
 * maps go first through parseComponentAttrs, which turns raw values into fields. Each value has a
 * dark-mode variant that wins when set. Then updateImageViewAttrs pushes those fields to the view
 * and starts loads. onBindAttributes passes every key, while onDiffUpdateAttributes passes only
 * keys whose values changed. Parsing must run before applying, because the apply step reads the
 * parsed fields. Each load builds a controller whose listener times the load, records its origin,
 * starts animated images and, on failure, fetches the fail image in a separate request.
 */
package com.lorvodex.android.xycanvas.kitt.component

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.SystemClock
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeController
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.utils.getLocalImagePath
import com.lorvodex.android.xycanvas.utils.isHttpUrl
import com.lorvodex.android.xycanvas.utils.safeParseToPx
import com.lorvodex.android.xycanvas.utils.safeToBoolean
import com.lorvodex.android.xycanvas.utils.safeToFloat
import com.lorvodex.android.xycanvas.utils.safeToInt
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.android.xycanvas.utils.toColorOrNull
import com.lorvodex.android.xycanvas.widget.CanvasImageView
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.android.dsl.jsengine.log.ThreadUtil
import java.io.IOException

/**
 * Open so that a subclass can take over loading through isImageLoadHandled. It is also the
 * IDslGifAnimationCallBack handed to DslGifListener, with empty hooks.
 */
open class DslImageComponent(context: CanvasContext) : DslComponent<CanvasImageView>(context), IDslGifAnimationCallBack {

    companion object {
        const val TAG = "DslImageComponent"
    }

    override fun type(): String {
        return "ImageView"
    }

    /**
     * Set only in onFinalImageSet when the final image is an AnimatedDrawable2, and cleared at the
     * start of every load. startGif, stopGif and togglePlay do nothing while it is null.
     */
    var animatedDrawable : AnimatedDrawable2? = null
    /**
     * Written by loadFailImage and loadImageInternal and read inside a runnable posted to the UI
     * thread. Volatile keeps those writes visible across threads. A new main load resets it, so a
     * late fail-image result is dropped.
     */
    @Volatile
    private var loadingFailImage = false
    /**
     * Keeps the latest fail-image fetch so that the next fetch or onDestroy can close it.
     */
    private var failImageDataSource: DataSource<CloseableReference<CloseableImage>>? = null

    private var borderWidth = 0f
    private var isAntiAlias: Boolean = false
    private var tintColor : Int? = null
    private var tintColorFilterMode : String? = null

    /**
     * Used for the actual image and also for the placeholder and failure images.
     */
    internal var scaleType : ScalingUtils.ScaleType = ScalingUtils.ScaleType.CENTER_INSIDE

    var imageUrl : String = ""
    var failUrl : String = ""
    private var borderColor : String = ""
    /**
     * Index order follows the writes below: 0 top-left, 1 top-right, 2 bottom-right, 3
     * bottom-left. It can become an empty array when no radius is given.
     */
    private var borderCorners : FloatArray = floatArrayOf(0f,0f,0f,0f)
    var autoPlay : Boolean = true
    /**
     * Any negative value means no loop listener is attached. Only loopCount >= 0 installs
     * DslGifListener.
     */
    var loopCount : Int = -1
    private var fadeAble = false
    /**
     * Milliseconds passed to the hierarchy fade; 0 means no fade.
     */
    private var fadeDuration : Int = 0
    //是否开启fmp埋点
    private var fmpStats = false
    //Fmp业务场景
    private var fmpBizScene = ""
    //biz_scene
    private var bizScene = ""
    //cover_type
    private var coverType = ""
    //占位图
    internal var placeholder = ""
    /**
     * Kept as a string and parsed to a color only when it is applied.
     */
    private var placeholderColor = ""

    /**
     * The shadow flag and the template package's bizName (empty if absent) are fixed when the view
     * is constructed. Later attribute updates only change the shadow through setShadow.
     */
    override fun createViewInstance(): CanvasImageView {
        val spuTemplate = context.template
        val bizName: String = spuTemplate?.`package`?.bizName ?: ""
        val imageView = CanvasImageView(
                context.context,
                null,
                0,
                hasShadow(),
                bizName
        )
        imageView.template = context.template
        imageView.nid = nid
        return imageView
    }

    override fun onViewCreated(viewInstance: CanvasImageView) {
        super.onViewCreated(viewInstance)
        // Forces the default scale type at creation. The attribute-driven scaleType is applied
        // later by updateImageViewAttrs.
        viewInstance.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
    }

    private fun hasShadow(): Boolean {
        // Only the key's presence counts, so "shadow" with any value, even null, enables the
        // shadow-capable view.
        return attributeMap.containsKey("shadow")
    }

    /**
     * Hook for subclasses. When the experiment switch is on and this returns true, Fresco loading
     * is skipped entirely, after the fail and animation state have already been reset.
     */
    open fun isImageLoadHandled(url: String): Boolean {
        return false
    }

    @TryCatchReviewed
    private fun loadImage(imageUrl: String?) {
        // A null or empty URL loads nothing, so the view keeps its previous controller.
        if (imageUrl.isNullOrEmpty()) {
            return
        }
        // HTTP URLs are used as they are. Anything else is resolved against the template and
        // turned into a local image path. An IOException is only logged, and in debug mode it is
        // also added to the debugger's error messages.
        if (imageUrl.isHttpUrl()) {
            loadImageInternal(imageUrl)
        } else {
            try {
                loadImageInternal(template.resolvePath(imageUrl).getLocalImagePath())
            } catch (exp : IOException) {
                Logger.logError(TAG,exp){"local image path is illegal"}
                if (XYCanvas.get().isDebug) {
                    DslDebugUtil.addErrorMsg(template, "local image path is illegal" + exp.message)
                }
            }
        }
    }

    private fun loadImageInternal(url : String) {
        // The reset comes first so that a pending fail-image result or an animation from the
        // previous URL is not applied to this load.
        loadingFailImage = false
        animatedDrawable = null
        try {
            // An exception from the subclass hook does not stop loading. In debug it is rethrown
            // wrapped in IllegalStateException; otherwise it is tracked with code -1053 and Fresco
            // loading continues.
            if (DslExpUtils.enableSubClassLoadImage() && isImageLoadHandled(url)) {
                return
            }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "isImageLoadHandled exception:${e.message}" }
            if (XYCanvas.get().isDebug) {
                throw IllegalStateException(e)
            } else {
                DslRenderErrorMonitor.track(
                    template.name,
                    template.version,
                    -1053,
                    "ImageView load error：msg=${e.message},${template.name}_${template.version},nid=$nid",
                    e
                )
            }
        }
        val builder = Fresco.newDraweeControllerBuilder().setUri(url)
        // The APM caller context is attached only when the switch is on and both bizScene and
        // coverType are non-empty.
        if (DslExpUtils.enableImageApmParam() && bizScene.isNotEmpty() && coverType.isNotEmpty()) {
            Logger.logDebug(TAG){ "加载图片: bizScene:${bizScene}, coverType:${coverType}"}
            builder.setCallerContext(
                mapOf(
                    "bizScene" to bizScene,
                    "coverType" to coverType
                )
            )
        }
        // The cast gives access to the controller id and addControllerListener.
        val controller = builder.build() as AbstractDraweeController<*, *>

        // Keyed by this controller's id and URL. The callbacks check both, so events for another
        // controller or URL are not recorded here.
        val imageMonitor: MutableMap<String, Any?> = HashMap()
        imageMonitor["id"] = controller.id
        imageMonitor["url"] = url
        val loadStartTime = SystemClock.elapsedRealtime()
        controller.addControllerListener(object : BaseControllerListener<Any>() {
            // The fail image is fetched only when failUrl is non-empty. The current imageUrl is
            // passed as the tag, so the result can be dropped later if src has changed.
            override fun onFailure(id: String?, throwable: Throwable?) {
                super.onFailure(id, throwable)
                Logger.logError(TAG, throwable) { "图片加载失败:$id,${throwable?.message}" }
                if (this@DslImageComponent.failUrl.isNotEmpty()) {
                    loadFailImage(this@DslImageComponent.failUrl, throwable, this@DslImageComponent.imageUrl)
                }
            }

            override fun onFinalImageSet(
                id: String?,
                imageInfo: Any?,
                animatable: Animatable?
            ) {
                super.onFinalImageSet(id, imageInfo, animatable)
                // Reports at most once per controller, because "cost" is set on the first match.
                // For example, a start at 1000 ms and a final image at 1250 ms store cost 250 and
                // report it; a second final-image event finds cost already set and skips.
                if (id == imageMonitor["id"] && url == imageMonitor["url"] && imageMonitor["cost"] == null) {
                    val cost = SystemClock.elapsedRealtime() - loadStartTime
                    imageMonitor["cost"] = cost
                    reportImageMonitor(imageMonitor)
                }

                // With autoPlay false the animation stays stopped until startGif or togglePlay is
                // called.
                if (animatable is AnimatedDrawable2) {
                    animatedDrawable = animatable
                    if (loopCount >= 0) {
                        animatedDrawable?.setAnimationListener(
                            DslGifListener(loopCount,this@DslImageComponent)
                        )
                    }
                    if (autoPlay) {
                        animatable.start()
                    }
                }
            }
        })
        (controller as? PipelineDraweeController)?.addImageOriginListener { s, i, _, _ ->
            if (s == imageMonitor["id"]) {
                // Only PipelineDraweeController reports an origin. The code is bucketed into 0..3:
                // 2 gives 0, 3 gives 1, 4 or 5 give 2, anything else gives 3. The result is later
                // sent as load_type.
                imageMonitor["origin"] = when (i) {
                    2 -> 0
                    3 -> 1
                    4, 5 -> 2
                    else -> 3
                }
            }
        }
        // Assigning the controller is what starts the request on the view; imageSrc records the
        // URL that was used.
        androidView.controller = controller
        androidView.imageSrc = url
    }

    /**
     * Decodes the file on a short-IO executor and posts the result to the UI thread. The original
     * placeholder string is captured so that a bitmap decoded for an older placeholder is
     * discarded.
     */
    private fun loadPlaceholder() {
        val localPlaceholder = template.resolvePath(placeholder)
        val localPlaceholderOriginal = placeholder
        LightExecutor.submitNamedFunctionShortIo("dsl_image_placeholder") {
            try {
                val bitmap = BitmapFactory.decodeFile(localPlaceholder)
                ThreadUtil.postToUiThread(Runnable {
                    // If placeholder changed while the file was decoding, this result is stale and
                    // is not applied.
                    if (localPlaceholderOriginal == this.placeholder) {
                        val drawable = BitmapDrawable(bitmap)
                        this.androidView.hierarchy?.setPlaceholderImage(drawable, scaleType)
                    }
                })
            } catch (exp : Throwable) {
                Logger.logError(TAG,exp){"placeholder加载失败:msg=${exp.message}"}
            }
        }
    }

    @Override
    override fun onSetTypedAttrs(attributeMap : Map<String,Any?>, needUpdateKeys : Set<String>) {
        super.onSetTypedAttrs(attributeMap, needUpdateKeys)
        parseComponentAttrs(attributeMap, needUpdateKeys)
    }

    /**
     * Reads only keys in needUpdateKeys, except fade_able and fade_duration, which are parsed on
     * every call. For dark variants, the dark value wins only in dark mode and only when
     * non-empty.
     */
    private fun parseComponentAttrs(attributeMap: Map<String, Any?>, needUpdateKeys: Set<String>) {
        // Both APM keys must be in the same update set. A change to just one of them leaves both
        // fields as they were.
        if (DslExpUtils.enableImageApmParam() && needUpdateKeys.contains(
                "biz_scene"
            ) && needUpdateKeys.contains("biz_image_type")
        ) {
            bizScene = safeToString(attributeMap["biz_scene"])
            coverType = safeToString(attributeMap["biz_image_type"])
        }
        // scale_type wins over resizeMode when both are in the set. Unknown values fall back to
        // CENTER_INSIDE, and "stretch" and "fitXY" both map to FIT_XY.
        if (needUpdateKeys.contains("scale_type") || needUpdateKeys.contains("resizeMode")) {
            scaleType = when (
                if (needUpdateKeys.contains("scale_type")) safeToString(attributeMap["scale_type"]) else safeToString(
                    attributeMap["resizeMode"]
                )
            ) {
                //等比例放大填充View，居中裁剪
                "cover" -> ScalingUtils.ScaleType.CENTER_CROP
                //拉伸到组件大小
                "fitXY" -> ScalingUtils.ScaleType.FIT_XY
                //等比放大居中
                "center" -> ScalingUtils.ScaleType.CENTER
                //小于View等比放大居中；大于View等比缩小居中
                "inside" -> ScalingUtils.ScaleType.CENTER_INSIDE
                //拉伸到组件大小
                "stretch" -> ScalingUtils.ScaleType.FIT_XY
                //等比放大贴合border，不一定完全填充
                "fitCenter" -> ScalingUtils.ScaleType.FIT_CENTER
                //等比例放大填充View，居中裁剪
                "crop" -> ScalingUtils.ScaleType.CENTER_CROP
                else -> ScalingUtils.ScaleType.CENTER_INSIDE
            }
        }
        val keyFmpStats = "fmp_stats"
        if (needUpdateKeys.contains(keyFmpStats)) {
            fmpStats = safeToBoolean(attributeMap[keyFmpStats])
            fmpBizScene = safeToString(attributeMap["fmp_biz_scene"])
        }
        val keyImageAttrs = "src_dark"
        if (needUpdateKeys.contains(keyImageAttrs) || needUpdateKeys.contains("src")) {
            val imageUrlDark = safeToString(attributeMap[keyImageAttrs])
            val imageUrlRaw = safeToString(attributeMap["src"])
            // Example: in dark mode with src "a" and an empty src_dark, imageUrl becomes "a".
            imageUrl = if (isDarkMode() && imageUrlDark.isNotEmpty()) imageUrlDark else imageUrlRaw
        }
        val keyTintColorAttrs = "tint_color"
        if (needUpdateKeys.contains("tint_color") || needUpdateKeys.contains("${keyTintColorAttrs}_dark")) {
            val tintColorRaw = safeToString(attributeMap[keyTintColorAttrs])
            val tintColorDark = safeToString(attributeMap["${keyTintColorAttrs}_dark"])
            // An unparsable color yields null, and a null tintColor means no color filter is
            // applied later.
            tintColor =
                if (isDarkMode() && tintColorDark.isNotEmpty()) tintColorDark.toColorOrNull() else tintColorRaw.toColorOrNull()
        }
        val keyTintColorFilterModeAttrs = "tint_color_filter_mode"
        if (needUpdateKeys.contains(keyTintColorFilterModeAttrs)) {
            tintColorFilterMode = safeToString(attributeMap[keyTintColorFilterModeAttrs])
        }
        //自动播放动图
        val key = "auto_play"
        if (needUpdateKeys.contains(key)) {
            // A missing or unparsable value gives true, the fallback passed to safeToBoolean.
            autoPlay = safeToBoolean(attributeMap[key],true)
        }
        //动图循环次数
        val key1 = "loop_count"
        if (needUpdateKeys.contains(key1)) {
            // A missing or unparsable value gives -1, so no loop listener is attached.
            loopCount = safeToInt(attributeMap[key1],-1)
        }
        val keyFailImageAttrs = "fail_dark"
        if (needUpdateKeys.contains(keyFailImageAttrs) || needUpdateKeys.contains("fail")) {
            val imageUrlRaw = safeToString(attributeMap["fail"])
            val imageUrlDark = safeToString(attributeMap[keyFailImageAttrs])
            failUrl = if (isDarkMode() && imageUrlDark.isNotEmpty()) imageUrlDark else imageUrlRaw
        }

        // Example: fade_duration 0.35 gives 350 ms. A missing value or one <= 0 becomes 0.2 s,
        // which gives 200 ms.
        fadeAble = safeToBoolean(attributeMap["fade_able"])
        if (fadeAble) {
            var duration = safeToFloat(attributeMap["fade_duration"])
            if (duration <= 0) {
                duration = 0.2f
            }
            fadeDuration = (duration * 1000).toInt()
        } else {
            fadeDuration = 0
        }

        val borderColorKey = "border_color"
        if (needUpdateKeys.contains(borderColorKey) || needUpdateKeys.contains("${borderColorKey}_dark")) {
            val borderColorRaw = safeToString(attributeMap[borderColorKey])
            val borderColorDark = safeToString(attributeMap["${borderColorKey}_dark"])
            borderColor = if (isDarkMode() && borderColorDark.isNotEmpty()) borderColorDark else borderColorRaw
        }
        // A corners list of exactly four entries wins. Otherwise a positive radius (read from
        // "radius" if that key exists, else "borderRadius") fills all four corners. Otherwise the
        // array becomes empty.
        if (needUpdateKeys.contains("corners") || needUpdateKeys.contains("radius") || needUpdateKeys.contains("borderRadius")) {
            val radius = if (attributeMap.containsKey("radius")) context.safeParseToPx(safeToString(attributeMap["radius"])) else context.safeParseToPx(safeToString(attributeMap["borderRadius"]))
            val cornersList = ((attributeMap["corners"]) as? List<*>)?.map { context.safeParseToPx(it.toString()) }
            borderCorners = when {
                cornersList?.size == 4 -> cornersList.toFloatArray()
                radius > 0.0f -> floatArrayOf(radius, radius, radius, radius)
                else -> floatArrayOf()
            }
        }
        // The per-corner writes below index into four slots. An empty array left by the branch
        // above is replaced with four zeros first, so those writes stay in range.
        if (borderCorners.size != 4 && listOf("border_top_left_radius", "border_top_right_radius", "border_bottom_left_radius", "border_bottom_right_radius").any { needUpdateKeys.contains(it) }) {
            borderCorners = floatArrayOf(0f, 0f, 0f, 0f)
        }
        if (needUpdateKeys.contains("border_top_left_radius")) {
            borderCorners[0] = context.safeParseToPx(attributeMap["border_top_left_radius"])
        }
        if (needUpdateKeys.contains("border_top_right_radius")) {
            borderCorners[1] = context.safeParseToPx(attributeMap["border_top_right_radius"])
        }
        if (needUpdateKeys.contains("border_bottom_left_radius")) {
            // Bottom-left goes to index 3 and bottom-right to index 2, which keeps the clockwise
            // order.
            borderCorners[3] = context.safeParseToPx(attributeMap["border_bottom_left_radius"])
        }
        if (needUpdateKeys.contains("border_bottom_right_radius")) {
            borderCorners[2] = context.safeParseToPx(attributeMap["border_bottom_right_radius"])
        }
        if (needUpdateKeys.contains("border_width")) {
            borderWidth = context.safeParseToPx(safeToString(attributeMap["border_width"]))
        }
        if (needUpdateKeys.contains("anti_alias")) {
            isAntiAlias = safeToBoolean(attributeMap["anti_alias"],false)
        }
        val placeholderKey = "placeholder"
        // With options "placeholder_on_fail", the placeholder becomes failUrl and the placeholder
        // field is left alone. If fail or fail_dark is in the same update, the explicit fail URL
        // parsed above is kept.
        if (needUpdateKeys.contains(placeholderKey) || needUpdateKeys.contains("${placeholderKey}_dark")) {
            val placeholderRaw = safeToString(attributeMap[placeholderKey])
            val placeholderDark = safeToString(attributeMap["${placeholderKey}_dark"])
            val placeholderCurrent = if (isDarkMode() && placeholderDark.isNotEmpty()) placeholderDark else placeholderRaw
            val options = safeToString(attributeMap["options"])
            if (options == "placeholder_on_fail") {
                if (!(needUpdateKeys.contains("fail_dark") || needUpdateKeys.contains("fail"))) {
                    failUrl = placeholderCurrent
                }
            } else {
                placeholder = placeholderCurrent
            }
        }
        val keyPlaceholderColorAttrs = "placeholder_color"
        if (needUpdateKeys.contains(keyPlaceholderColorAttrs) || needUpdateKeys.contains(
                "${keyPlaceholderColorAttrs}_dark"
            )
        ) {
            val placeholderColorRaw = safeToString(attributeMap[keyPlaceholderColorAttrs])
            val placeholderColorDark = safeToString(attributeMap["${keyPlaceholderColorAttrs}_dark"])
            placeholderColor =
                if (isDarkMode() && placeholderColorDark.isNotEmpty()) placeholderColorDark else placeholderColorRaw
        }
    }

    /**
     * Matches the string against PorterDuff.Mode names regardless of case, so "src_in" gives
     * SRC_IN. Null, empty or unmatched strings return null, and the caller then uses MULTIPLY.
     */
    private fun strToPorterDuffMode(modeStr : String?) : PorterDuff.Mode? {
        if (modeStr.isNullOrEmpty()) {
            return null
        }
        var resultMode: PorterDuff.Mode? = null
        PorterDuff.Mode.values().forEach {
            if (it.name.equals(modeStr, ignoreCase = true)) {
                resultMode = it
                return@forEach
            }
        }
        return resultMode
    }

    /**
     * Flips between running and stopped; it does nothing before an animated image has been set.
     */
    private fun togglePlay() {
        animatedDrawable?.also {
            if (it.isRunning) {
                //暂停加载
                it.stop()
            } else {
                //恢复加载
                it.start()
            }
        }
    }

    /**
     * Applies every key at once and relies on onSetTypedAttrs having already parsed them into
     * fields.
     */
    override fun onBindAttributes(attributeMap: Map<String, Any?>) {
        updateImageViewAttrs(attributeMap,attributeMap.keys)
    }

    /**
     * Reads the parsed fields rather than the raw map; only "options" is read directly from the
     * map.
     */
    private fun updateImageViewAttrs(attributeMap: Map<String, Any?>, needUpdateKeys: Set<String>) {
        //更新ScaleType
        if (needUpdateKeys.contains("scale_type") || needUpdateKeys.contains("resizeMode")) {
            androidView.hierarchy?.setActualImageScaleType(scaleType)
        }
        //加载图片
        if (needUpdateKeys.contains("src_dark") || needUpdateKeys.contains("src") || needUpdateKeys.contains("fail_dark") || needUpdateKeys.contains("fail")) {
            // A change to fail or fail_dark also restarts the main load, so the new fail URL takes
            // effect on a fresh failure.
            loadImage(imageUrl)
        }

        //占位图
        if (needUpdateKeys.contains("placeholder") || needUpdateKeys.contains("placeholder_dark")) {
            //options属性可选值为 placeholder_on_fail，表示该占位只在加载失败时才显示，当该属性值为 placeholder_on_fail 时，当前的 placeholder 属性将赋值给 fail。
            val options = safeToString(attributeMap["options"])
            // With placeholder_on_fail the placeholder was moved into failUrl during parsing, so
            // nothing is shown up front. placeholder_color is applied only when no placeholder key
            // is in this update.
            if (options != "placeholder_on_fail") {
                loadPlaceholder()
            }
        } else if (needUpdateKeys.contains("placeholder_color") || needUpdateKeys.contains(
                "placeholder_color_dark"
            )) {
            // An unparsable color string leaves the current placeholder in place.
            placeholderColor.toColorOrNull()?.let {color->
                androidView.hierarchy?.setPlaceholderImage(ColorDrawable(color))
            }
        }

        //淡入淡出
        androidView.hierarchy?.setFadeDuration(fadeDuration)

        //圆角&边框

        if (needUpdateKeys.contains("border_width")
            || needUpdateKeys.contains("corners")
            || needUpdateKeys.contains("radius")
            || needUpdateKeys.contains("border_top_left_radius")
            || needUpdateKeys.contains("border_top_right_radius")
            || needUpdateKeys.contains("border_bottom_left_radius")
            || needUpdateKeys.contains("border_bottom_right_radius")
            || needUpdateKeys.contains("border_color")
            || needUpdateKeys.contains("border_color_dark")
        ) {
            // borderCorners may be an empty array here; it is passed as it is.
            androidView.setCornerAndStroke(borderCorners, borderWidth, borderColor)
        }

        //tint颜色
        if (needUpdateKeys.contains("tint_color") || needUpdateKeys.contains("tint_color_dark") || needUpdateKeys.contains(
                "tint_color_filter_mode"
            )) {
            // Applied only when tintColor parsed. If the mode string does not match any mode,
            // MULTIPLY is used.
            tintColor?.let {
                androidView.setColorFilter(it,strToPorterDuffMode(tintColorFilterMode) ?: PorterDuff.Mode.MULTIPLY)
            }
        }
        //更新投影
        if (shadow != null) {
            (parent as? DslLayoutComponent)?.updateClipToBounds(false)
            (parent?.parent as? DslLayoutComponent)?.updateClipToBounds(false)
        }
        // Runs on every update, so a null shadow is passed through as well.
        view?.setShadow(shadow)
        view?.isAntiAlias = isAntiAlias
    }

    @TryCatchReviewed
    fun loadFailImage(failImageUrl : String, throwable: Throwable?,tag : String) {
        try {
            var failImageUrl = failImageUrl
            if (!failImageUrl.isHttpUrl()) {
                failImageUrl = template.resolvePath(failImageUrl).getLocalImagePath()
            }
            // A path that resolves to empty loads nothing.
            if (failImageUrl.isNullOrEmpty()) {
                return
            }
            val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(failImageUrl)).build()
            val batchProvider = Fresco.getImagePipeline()
            if (null == this.failImageDataSource || !this.failImageDataSource!!.isClosed) {
                this.failImageDataSource?.close()
            }
            // The component's context is passed as the pipeline caller context.
            this.failImageDataSource = batchProvider.fetchDecodedImage(imageRequest, context)
            loadingFailImage = true
            // The subscriber runs on whatever thread delivers the result, so the view is only
            // touched inside a posted UI runnable.
            this.failImageDataSource?.subscribe(
                object : BaseBitmapDataSubscriber() {
                    override fun onNewResultImpl(bitmap: Bitmap?) {
                        if (null != bitmap) {
                            // The bitmap handed to the subscriber is owned by the pipeline, so a
                            // copy is kept for the UI thread. A null config falls back to
                            // ARGB_8888, and a failed copy returns without showing anything.
                            val failBitmap = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false) ?: return
                            // The result is applied only if the flag is still set and imageUrl
                            // still equals the tag. For example, if src changes from A to B before
                            // the bitmap arrives, B != A and the result is dropped.
                            ThreadUtil.postToUiThread(Runnable {
                                //状态保护
                                if (loadingFailImage && imageUrl == tag) {
                                    view?.hierarchy?.setFailureImage(BitmapDrawable(failBitmap), scaleType)
                                    view?.hierarchy?.setFailure(throwable)
                                    // Clearing the flag stops any later result from being applied
                                    // again.
                                    loadingFailImage = false
                                }
                            })
                        }
                    }

                    // A failed fail-image fetch is only logged, and no failure image is set.
                    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                        Logger.logDebug(TAG) {"failImageDataSource加载失败:${dataSource.failureCause?.message}"}
                    }
                },
                CallerThreadExecutor.getInstance()
            )
        } catch (exp : Throwable) {
            Logger.logError(TAG,exp){"loadFailImage异常：${exp.message}"}
        }
    }

    /**
     * Closes an open fail-image source. Animation cleanup runs only when the memory-cleanup switch
     * is enabled.
     */
    override fun onDestroy() {
        super.onDestroy()
        //清理data source
        failImageDataSource?.apply {
            if (isClosed) {
                return@apply
            }
            failImageDataSource?.close()
        }
        //清理动图资源
        if (DslExpUtils.enableCleanImageMemory()) {
            animatedDrawable?.setAnimationListener(null)
            animatedDrawable = null
        }
    }

    @Override
    override fun onDiffUpdateAttributes(newAttrsMap: Map<String, Any?>, oldAttrsMap : Map<String, Any?>, dyAttrsList: List<String>) {
        super.onDiffUpdateAttributes(newAttrsMap, oldAttrsMap, dyAttrsList)
        val update = HashSet<String>()
        dyAttrsList.forEach { key ->
            if (null != key
                && (key == "load_by_decode"
                        || key == "src_dark"
                        || key == "src"
                        || key == "fail_dark"
                        || key == "fail"
                        || key == "placeholder_color"
                        || key == "placeholder_color_dark"
                        || key == "placeholder_dark"
                        || key == "scale_type"
                        || key == "radius"
                        || key == "borderRadius"
                        || key == "corners"
                        || key == "border_top_left_radius"
                        || key == "border_top_right_radius"
                        || key == "border_bottom_left_radius"
                        || key == "border_bottom_right_radius"
                        || key == "border_width"
                        || key == "border_color_dark"
                        || key == "border_color"
                        || key == "biz_scene"
                        || key == "biz_image_type"
                        || key == "fade_able"
                        || key == "fade_duration"
                        || key == "placeholder"
                        || key == "fail"
                        || key == "fail_dark"
                        || key == "scale_type"
                        || key == "resizeMode")

            ) {
                // Compares through map lookups, so a key absent from both maps counts as
                // unchanged.
                if (newAttrsMap[key] != oldAttrsMap[key]) {
                    update.add(key)
                }
            }
        }
        //更新解析后的属性
        parseComponentAttrs(newAttrsMap,update)
        updateImageViewAttrs(newAttrsMap,update)
    }

    /**
     * Does nothing until an animated final image has been set.
     */
    fun startGif() {
        animatedDrawable?.start()
    }

    /**
     * Stops only a running animation; it never starts one.
     */
    fun stopGif() {
        animatedDrawable?.also {
            if (it.isRunning) {
                //暂停加载
                it.stop()
            }
        }

    }

    /**
     * Runs only with fmp_stats on, once per onImageSuccess action. Each action's data is copied,
     * given fmp_cost, image_url and load_type, and written back before the event fires. load_type
     * stays null if no origin was reported.
     */
    fun reportImageMonitor(imageMonitor: Map<String, Any?>) {
        if (fmpStats) {
            val eventType: EventType = EventType.from("onImageSuccess")
            val list = getEventAction(eventType,"onImageSuccess")
            if (view != null && list != null && list.isNotEmpty()) {
                list.forEach {
                    eventAction->
                    val data = HashMap<String,Any?>()
                    data.putAll(eventAction.data)
                    data["fmp_cost"] = imageMonitor["cost"]
                    data["image_url"] = imageMonitor["url"]
                    //图片加载返回的状态码映射
                    data["load_type"] = imageMonitor["origin"]
                    eventAction.data = data as Map<String, Any>
                    eventManager?.onEventTrigger(view!!, eventAction, eventType)
                }
            }
        }
    }

    /**
     * The GIF callbacks are intentionally empty here; subclasses can override them.
     */
    @Override
    override fun onGifAnimationStart(drawable: AnimatedDrawable2?) {

    }

    @Override
    override fun onGifAnimationStop(drawable: AnimatedDrawable2?) {

    }

    @Override
    override fun onGifAnimationFrame(
        drawable: AnimatedDrawable2?,
        frameNumber: Int
    ) {

    }

    override fun onGifAnimationRepeat(drawable: AnimatedDrawable2?) {
    }
}
