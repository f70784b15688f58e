/*
 * Renders a "lottie" canvas node with a LottieAnimationView. Raw node attributes are converted
 * into LottieAttributes through Moshi. onPreBindData caches that conversion, updateAttribute
 * consumes the cache (or converts fresh) and then clears it, and updateDiffAttribute always
 * converts anew. bindAttributes loads the animation from a URL or a template-resolved file and
 * optionally installs an image delegate for a local image folder. It then applies loop, speed,
 * repeat and render settings and may start playback.
 */
package com.lorvodex.android.xycanvas.render

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.data.LottieAttributes
import com.lorvodex.android.xycanvas.data.NodeAttributes
import com.lorvodex.android.xycanvas.data.lottieRenderMode
import com.lorvodex.android.xycanvas.data.lottieRepeatMode
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.utils.isHttpUrl
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class LottieViewComponent(
    context: CanvasContext,
    node: CanvasNode?
) : Component<LottieAnimationView>(context, node) {

    companion object {
        private const val TAG = "LottieViewComponent"
    }

    /**
     * One listener instance is reused on every bind and only logs parse or download failures.
     */
    private val failureListener =
        ParseFailureListener()

    /**
     * Holds the result of onPreBindData until updateAttribute binds it, and is null after that.
     */
    private var attr: LottieAttributes? = null

    @TryCatchReviewed
    private fun bindAttributes(attrs: LottieAttributes) {
        val view = androidView
        val assetPath = attrs.path
        // Progress rewinds to the start on each bind unless the switch turns the reset off.
        if (!DslExpUtils.disableLottieReset()) {
            view.setProgress(0f)
        }
        if (assetPath.isHttpUrl()) {
            // The URL serves as both the source and the cache key.
            view.setAnimationFromUrl(assetPath, assetPath)
        } else {
            // step1: 设置 assetsPath 动图资源的路径
            try {
                // An IOException here, such as a missing file, ends the bind early, so none of the
                // later settings are applied and nothing plays.
                view.setAnimation(
                    FileInputStream(template.resolvePath(assetPath)),
                    assetPath
                )
            } catch (e: IOException) {
                Logger.logWarn(TAG, e) {
                    "lottie path is illegal"
                }
                if (XYCanvas.get().isDebug) {
                    DslDebugUtil.addErrorMsg(template, "lottie path is illegal${e.message}")
                }
                return
            }
        }

        // step2: 设置 imageAssetsFolder 图片资源所在文件夹的名字
        val imageAssetsFolder = attrs.imageAssetsFolder ?: ""
        val destinationDirectory = File(template.resolvePath(imageAssetsFolder))
        // An empty folder name skips the delegate. A missing or non-directory folder hides the
        // view and stops the bind before loop, speed and playback are set.
        if (imageAssetsFolder.isNotEmpty()) {
            if (!destinationDirectory.exists() || !destinationDirectory.isDirectory) {
                view.setVisibility(View.GONE)
                Logger.logWarn(TAG) { "lottie imageAssetsFolder is illegal, $destinationDirectory does not exists" }
                if (XYCanvas.get().isDebug) {
                    DslDebugUtil.addErrorMsg(
                        template,
                        "lottie imageAssetsFolder is illegal, $destinationDirectory does not exists"
                    )
                }
                return
            }
            // 监听本地资源替换
            view.setImageAssetDelegate(LottieImageAssetDelegate(destinationDirectory))
        }

        // step3: 设置 loop 循环播放
        attrs.loop?.let {
            view.loop(it)
        }

        // step4: 设置 speed 动画播放速度
        view.setSpeed(attrs.speed)

        // step5: 设置 repeatCount 动画播放时重复的次数
        attrs.repeatCount?.let {
            view.setRepeatCount(it.toInt())
        }
        // step6: 设置 repeatMode 动画播放时重复模式
        view.setRepeatMode(attrs.lottieRepeatMode())
        // This runs after step 5, so a repeatMode of "infinite" overrides any explicit
        // repeatCount.
        if (attrs.repeatMode == "infinite") view.setRepeatCount(LottieDrawable.INFINITE)
        // step7: 设置 renderMode 渲染后端
        view.setRenderMode(attrs.lottieRenderMode())
        view.setFailureListener(failureListener)

        if (attrs.autoPlay) {
            view.playAnimation()
        }
    }

    // Converts the raw attribute map into LottieAttributes, logging and reporting failures.
    private fun typedAttributes(attributes: NodeAttributes): LottieAttributes? =
        try {
            XYCanvas.get().moshi.adapter(LottieAttributes::class.java)
                .fromJsonValue(attributes.attributes)
        } catch (e: AssertionError) {
            Logger.logWarn("NodeAttributes") {
                "Convert attributes map to typed object error $e, attributes: ${attributes.attributes}"
            }
            null
        } catch (e: Throwable) {
            Logger.logWarn("NodeAttributes") {
                "Convert attributes map to typed object error $e, attributes: ${attributes.attributes}"
            }
            DslRenderErrorMonitor.track(
                "unknown", "", "", "", e,
                "Convert attributes map to typed object error "
            )
            null
        }

    @TryCatchReviewed
    override fun onPreBindData(attributes: NodeAttributes) {
        super.onPreBindData(attributes)
        attr =
            typedAttributes(attributes)
    }

    @TryCatchReviewed
    override fun updateAttribute(attributes: NodeAttributes) {
        super.updateAttribute(attributes)
        // Reuses the conversion from onPreBindData when present. Clearing it after binding makes
        // the next update convert the attributes again.
        if (attr == null) {
            attr = typedAttributes(attributes)
        }
        attr?.let {
            bindAttributes(it)
            attr = null
        }
    }

    @TryCatchReviewed
    override fun updateDiffAttribute(diffList: List<String>, nodeAttributes: NodeAttributes) {
        super.updateDiffAttribute(diffList, nodeAttributes)
        // The diff list is not consulted. The full attribute map is converted and every setting is
        // rebound.
        val attrs =
            typedAttributes(nodeAttributes)

        attrs?.let {
            bindAttributes(it)
        }
    }

    override fun createViewInstance(): LottieAnimationView =
        LottieAnimationView(context.context)

    override fun type(): String = "lottie"
}
