/*
 * Binds a Lottie animation view from template attributes. The same bind routine runs on first bind
 * with every attribute key, and on diff updates with a filtered key set. It picks a light or dark
 * animation source and reloads only when that source changes, loading it either from a URL or from
 * a template-resolved local file. Playback settings are applied on every pass. Load or folder
 * errors hide the view and are logged, with a debug message added when the canvas runs in debug
 * mode.
 */
package com.lorvodex.android.xycanvas.kitt.component

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.RenderMode
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.ViewVisibility
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.render.LottieImageAssetDelegate
import com.lorvodex.android.xycanvas.utils.isHttpUrl
import com.lorvodex.android.xycanvas.utils.safeToBoolean
import com.lorvodex.android.xycanvas.utils.safeToFloat
import com.lorvodex.android.xycanvas.utils.safeToInt
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class DslLottieComponent : DslComponent<LottieAnimationView> {
    constructor(context: CanvasContext) : super(context)

    /**
     * One instance is shared by every bind of this component; it only logs the failure and does
     * not change visibility.
     */
    private val failureListener = ParseFailureListener()

    /**
     * Source of the last load, compared on each bind so that an unchanged path neither reloads nor
     * rewinds the animation; it starts empty, so an empty path never triggers a load.
     */
    private var path: String = ""

    companion object {
        const val TAG = "DslLottieComponent"
    }

    /**
     * @param attributeMap bindView or onDiffUpdateAttributes
     * @see [onBindAttributes] and [onDiffUpdateAttributes]
     */
    @TryCatchReviewed
    private fun bindLottieAttrs(attributeMap: Map<String, Any?>, needUpdateKeys: Set<String>) {
        // needUpdateKeys is read only for the auto_play decision at the end; every other attribute
        // is applied from attributeMap on each call.
        val lottieView = androidView
        // This only restores visibility; the error paths below set GONE, and a later bind while
        // the component is visible brings the view back.
        if (compVisibility == ViewVisibility.VISIBLE) {
            lottieView.visibility = View.VISIBLE
        }

        var pathValue = attributeMap["path"].safeToString("")
        val darkPath = attributeMap["path_dark"].safeToString("")
        // The dark path wins only in dark mode and only when non-empty. For example, path=a.json
        // and path_dark=b.json loads b.json in dark mode and a.json otherwise.
        if (isDarkMode() && darkPath.isNotEmpty()) {
            pathValue = darkPath
        }

        var isPathUpdate = false
        // The field is updated before loading, so a later bind with the same value skips loading
        // even if this attempt threw.
        if (path != pathValue) {
            path = pathValue
            isPathUpdate = true
        }

        if (isPathUpdate) {
            // Rewinds to the first frame so a new animation does not begin at the old one's
            // progress, unless the switch turns this off.
            if (!DslExpUtils.disableLottieReset()) {
                lottieView.progress = 0f
            }
            if (pathValue.isHttpUrl()) {
                // The URL also serves as the cache key for the download.
                lottieView.setAnimationFromUrl(path, path)
            } else {
                // Local paths are resolved against the template. A missing or unreadable file
                // raises IOException, which hides the view instead of propagating.
                try {
                    lottieView.setAnimation(
                        FileInputStream(
                            template.resolvePath(
                                path
                            )
                        ), path
                    )
                } catch (e: IOException) {
                    lottieView.visibility = View.GONE
                    Logger.logError(TAG, e) { "lottie path is illegal" }
                    if (XYCanvas.get().isDebug) {
                        DslDebugUtil.addErrorMsg(template, "lottie path is illegal" + e.message)
                    }
                }

            }
        }

        // Images referenced by the animation are served from this template-relative folder; the
        // local path here shadows the field and has nothing to do with the animation source.
        val imageAssetsFolder = attributeMap["image_assets_folder"].safeToString("")
        if (imageAssetsFolder.isNotEmpty()) {
            val path = template.resolvePath(imageAssetsFolder)
            val imageFolderFile = File(path)
            if (imageFolderFile.exists() && imageFolderFile.isDirectory) {
                lottieView.setImageAssetDelegate(LottieImageAssetDelegate(imageFolderFile))
            } else {
                lottieView.visibility = View.GONE
                Logger.logError(TAG) { "lottie imageAssetsFolder is illegal, $imageFolderFile does not exists" }
                if (XYCanvas.get().isDebug) {
                    DslDebugUtil.addErrorMsg(
                        template,
                        "lottie imageAssetsFolder is illegal, $imageFolderFile does not exists"
                    )
                }
            }
        }

        // loop is touched only when present, while speed is always written, so an update without
        // speed resets it to 1.
        if (attributeMap.containsKey("loop")) {
            lottieView.loop(attributeMap["loop"].safeToBoolean())
        }
        lottieView.speed = attributeMap["speed"].safeToFloat(1f)

        if (attributeMap.containsKey("repeat_count")) {
            // 0 means infinite and a positive count is used as is, so 3 gives three repeats. A
            // negative, missing or unparsable value falls back to -1 and leaves the previous count
            // in place.
            val repeat = attributeMap["repeat_count"].safeToInt(-1)
            if (repeat == 0) {
                lottieView.repeatCount = LottieDrawable.INFINITE
            } else if (repeat > 0) {
                lottieView.repeatCount = repeat
            }
        }

        if (attributeMap.containsKey("repeat_mode")) {
            lottieView.repeatMode = lottieRepeatMode(attributeMap["repeat_mode"].safeToString())
            // This runs after repeat_count, so repeat_mode infinite overrides any count given
            // there.
            if (attributeMap["repeat_mode"].safeToString() == "infinite") lottieView.repeatCount = LottieDrawable.INFINITE
        }

        if (attributeMap.containsKey("render_mode")) {
            lottieView.renderMode = lottieRenderMode(attributeMap["render_mode"].safeToInt(0))
        }

        lottieView.setFailureListener(failureListener)

        // auto_play defaults to true, and a changed path plays at once. Otherwise playback starts
        // only when auto_play is in needUpdateKeys. On first bind that means the key is present
        // and true; on a diff update it means its value changed to true.
        if (attributeMap["auto_play"].safeToBoolean(true) && isPathUpdate) {
            lottieView.playAnimation()
        } else if (needUpdateKeys.contains("auto_play") && attributeMap["auto_play"].safeToBoolean(
                true
            )
        ) {
            lottieView.playAnimation()
        }
    }

    /**
     * 0, 1 and 2 map to automatic, hardware and software rendering; any other number falls back to
     * automatic.
     */
    private fun lottieRenderMode(renderMode: Int): RenderMode {
        return when (renderMode) {
            0 -> RenderMode.AUTOMATIC
            1 -> RenderMode.HARDWARE
            2 -> RenderMode.SOFTWARE
            else -> RenderMode.AUTOMATIC
        }
    }

    /**
     * restart, infinite and unknown strings all map to RESTART, and reverse maps to REVERSE; the
     * infinite count itself is set by the caller.
     */
    private fun lottieRepeatMode(repeatMode: String): Int {
        return when (repeatMode) {
            "restart" -> LottieDrawable.RESTART
            "infinite" -> LottieDrawable.RESTART
            "reverse" -> LottieDrawable.REVERSE
            else -> LottieDrawable.RESTART
        }
    }

    class ParseFailureListener : LottieListener<Throwable> {
        override fun onResult(result: Throwable?) {
            Logger.logError(TAG) { "parse or download resource failed, throwable is ${result?.toString()}" }
        }
    }


    override fun onDiffUpdateAttributes(
        newAttrsMap: Map<String, Any?>,
        oldAttrsMap: Map<String, Any?>,
        dyAttrsList: List<String>
    ) {
        super.onDiffUpdateAttributes(newAttrsMap, oldAttrsMap, dyAttrsList)
        // auto_play is kept only when its value actually changed, so an unrelated dynamic update
        // does not restart playback; every other dynamic key passes through.
        val needAttrsMap = hashSetOf<String>()
        dyAttrsList.forEach {
            if (it == "auto_play") {
                if (newAttrsMap[it] != oldAttrsMap[it]) {
                    needAttrsMap.add(it)
                }
            } else {
                needAttrsMap.add(it)
            }
        }
        bindLottieAttrs(newAttrsMap, needAttrsMap)
    }

    override fun createViewInstance(): LottieAnimationView {
        return LottieAnimationView(context.context)
    }

    override fun type(): String {
        return "LottieView"
    }

    override fun onBindAttributes(attributeMap: Map<String, Any?>) {
        // Passing every key means a present, true auto_play plays even when the path matches the
        // cached one.
        bindLottieAttrs(attributeMap, attributeMap.keys)
    }
}
