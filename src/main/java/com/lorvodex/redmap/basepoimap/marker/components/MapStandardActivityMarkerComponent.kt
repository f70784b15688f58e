/*
 * Builds, lays out and animates a map marker for an activity-style point of interest. initAndShow
 * loads the icon, pin, bubble and nine-patch images in parallel on a background coroutine and
 * stores them in fields. It then posts to the UI thread so updateMarker can build the view through
 * createMarkerView. The refreshParams flags pick the view: isAnimate gives the selected view, and
 * otherwise isUpdateTitle picks the mini view over the full view; updateMarkerLayout sets the
 * matching anchor. When selection or title mode changes, refreshSelectAlpha replaces the marker,
 * with a staged scale animation on select and a fade on unselect.
 */
package com.lorvodex.redmap.basepoimap.marker.components

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.util.TypedValue
import android.view.ViewGroup
import com.lorvodex.redmap.basepoimap.marker.views.MapStandardActivityMakerView
import com.lorvodex.redmap.basepoimap.marker.views.MapStandardSelectedActivityMarkerView
import com.lorvodex.redmap.basepoimap.marker.views.mini.MapStandardActivityMiniMarkerView
import com.lorvodex.redmap.basepoimap.model.MarkerRefreshParams
import com.lorvodex.redmap.basepoimap.model.PoiMarker.MarkerStyle
import com.lorvodex.redmap.basepoimap.model.StandardInfoStyle
import com.lorvodex.redmap.basepoimap.model.resolveStyle
import com.lorvodex.redmap.basepoimap.utils.appGlobalScope
import com.lorvodex.redmap.basepoimap.utils.loadNinePatchDrawable
import com.lorvodex.skynet.error.Config
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.UIHandler
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.model.XYAlphaAnimation
import com.lorvodex.xymap.core.model.XYAnimation
import com.lorvodex.xymap.core.model.XYAnimationSet
import com.lorvodex.xymap.core.model.XYScaleAnimation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.collections.ArrayDeque

/**
 * The constructor is protected, so instances come from subclasses; style-dependent members all
 * read the derived style property rather than a cached copy.
 */
open class MapStandardActivityMarkerComponent protected constructor() :
    BaseMarkerComponent<StandardInfoStyle>(null, null, null) {

    @Volatile
    private var bubbleDrawable: BitmapDrawable? = null
    @Volatile
    private var anotherBubbleDrawable: BitmapDrawable? = null

    /**
     * Holds the nine-patch loaded from bubbleImage, whichever selection state was current when
     * loading; selectedBubbleNinePatch holds the one from selectedBubbleImage.
     */
    @Volatile
    private var bubbleNinePatch: NinePatchDrawable? = null
    @Volatile
    private var selectedBubbleNinePatch: NinePatchDrawable? = null

    /**
     * The params are recorded before the coroutine starts, so the posted lambda reads
     * initOrLastParams as they were at this call. In title mode the pin-bubble image
     * (lowIconDrawable) is shown when it loaded, and the main icon is used otherwise.
     */
    override fun initAndShow() {
        setInitOrLastParams(refreshParams)
        appGlobalScope.launch {
            loadIcons()
            XHSLog.debugAppLog(tag, "appGlobalScope.launch:" + Thread.currentThread().name)
            UIHandler.post {
                updateMarker(
                    refreshParams.isReset,
                    if (initOrLastParams.isUpdateTitle && lowIconDrawable != null)
                        lowIconDrawable else iconDrawable
                )
            }
        }
    }

    /**
     * Any non-null drawable must be a BitmapDrawable, because the cast throws ClassCastException
     * for other drawable types.
     */
    override fun createMarkerView(drawable: Drawable?): ViewGroup? {
        return if (drawable != null)
            attachMarkerView(drawable as BitmapDrawable)
        else attachMarkerView(null)
    }

    /**
     * If isAnimate differs from the last applied params, the marker is rebuilt with a select or
     * unselect animation. Otherwise, if the title flag no longer matches the kind of view on
     * screen, the mini/full view is swapped. For example, isUpdateTitle true while a full
     * MapStandardActivityMakerView is shown triggers refreshMiniMarker.
     */
    override fun refreshSelectAlpha() {
        super.refreshSelectAlpha()
        if (refreshParams.isAnimate != initOrLastParams.isAnimate) {
            playSelectionAnimation()
        } else if ((refreshParams.isUpdateTitle && markerView is MapStandardActivityMakerView) ||
            ((!refreshParams.isUpdateTitle) && markerView is MapStandardActivityMiniMarkerView)
        ) {
            // 切换 title 模式, isAnimate 不变
            refreshMiniMarker()
        }
    }

    /**
     * Keeps the built view in markerView so refreshSelectAlpha can later test its type.
     */
    private fun attachMarkerView(drawable: BitmapDrawable?): ViewGroup? {
        markerView = buildMarkerView(drawable)
        return markerView
    }

    /**
     * Three view kinds: selected (isAnimate), mini (isUpdateTitle), or full. The selected view
     * ignores the passed drawable and uses the iconDrawable field together with the selected
     * nine-patch.
     */
    private fun buildMarkerView(drawable: BitmapDrawable?): ViewGroup {
        return if (refreshParams.isAnimate) {
            MapStandardSelectedActivityMarkerView(
                this@MapStandardActivityMarkerComponent.context,
                style,
                this@MapStandardActivityMarkerComponent.bubbleDrawable,
                this@MapStandardActivityMarkerComponent.iconDrawable,
                style?.activity?.hasNormalSelectedBubbleImageConfig ?: false,
                selectedBubbleNinePatch
            )
        } else {
            if (refreshParams.isUpdateTitle) {
                // The mini view shows the passed drawable alongside altIconDrawable, which
                // loadIcons fills from the activity pinIcon.
                MapStandardActivityMiniMarkerView(
                    this@MapStandardActivityMarkerComponent.context,
                    this@MapStandardActivityMarkerComponent.markerInfo,
                    drawable,
                    this@MapStandardActivityMarkerComponent.altIconDrawable
                )
            } else {
                // The full view needs markerStyle to place its bubble on the correct corner, plus
                // the normal-state nine-patch.
                MapStandardActivityMakerView(
                    this@MapStandardActivityMarkerComponent.context,
                    this.refreshParams.markerStyle,
                    this@MapStandardActivityMarkerComponent.style,
                    this@MapStandardActivityMarkerComponent.bubbleDrawable,
                    this@MapStandardActivityMarkerComponent.anotherBubbleDrawable,
                    drawable,
                    bubbleNinePatch,
                    style?.activity?.hasNormalBubbleImageConfig ?: false
                )
            }
        }
    }

    /**
     * Anchors are fractions of the view size. A style anchorY overrides the vertical fallback, and
     * the bottom styles use its mirror 1 - anchorY; a style anchorY of 0.8 becomes 0.2 there.
     */
    override fun updateMarkerLayout(refreshParams: MarkerRefreshParams, width: Int, height: Int) {
        val anchorY: Float? = style?.anchorPoint?.anchorY?.toFloat()
        val reversedAnchorY: Float? = anchorY?.let { 1 - it }
        if (refreshParams.isAnimate) {
            // Without a style anchorY, the selected view anchors 10dp above its bottom edge: at
            // density 3 that is 30px, and with height 150 it gives 1 - 30/150 = 0.8.
            marker2?.setAnchor(
                0.5f,
                anchorY
                    ?: (1f - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        10f,
                        Resources.getSystem().displayMetrics
                    ).toInt().toFloat() / height)
            )
        } else {
            if (refreshParams.isUpdateTitle) {
                // The mini view is centred on the map point.
                marker2?.setAnchor(0.5f, 0.5f)
            } else {
                when (refreshParams.markerStyle) {
                    //浮窗, leftTop, rightTop, leftBottom, rightBottom的锚点
                    MarkerStyle.TOP_RIGHT -> {
                        // TOP_RIGHT anchors 29dp in from the left edge and 6dp above the bottom.
                        // At density 2 with width 200 and height 100 this gives x = 58/200 = 0.29
                        // and y = 1 - 12/100 = 0.88; toInt truncates the pixel counts first.
                        marker2?.setAnchor(
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                29f,
                                Resources.getSystem().displayMetrics
                            )
                                .toInt().toFloat() / width,
                            anchorY
                                ?: 1 - TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                6f,
                                Resources.getSystem().displayMetrics
                            )
                                .toInt().toFloat() / height
                        )
                    }

                    MarkerStyle.TOP_LEFT -> {
                        // TOP_LEFT mirrors TOP_RIGHT horizontally: with the same numbers x = 1 -
                        // 0.29 = 0.71.
                        marker2?.setAnchor(
                            1.0f - TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                29f,
                                Resources.getSystem().displayMetrics
                            ).toInt().toFloat() / width.toFloat(),
                            anchorY
                                ?: 1 - TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                6f,
                                Resources.getSystem().displayMetrics
                            )
                                .toInt().toFloat() / height
                        )
                    }

                    MarkerStyle.BOTTOM_RIGHT -> {
                        // The bottom styles anchor 6dp below the top edge rather than above the
                        // bottom, so y = 12/100 = 0.12 at density 2 and height 100.
                        marker2?.setAnchor(
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                29f,
                                Resources.getSystem().displayMetrics
                            ).toInt()
                                .toFloat() / width.toFloat(),
                            reversedAnchorY ?: TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                6f,
                                Resources.getSystem().displayMetrics
                            ).toInt()
                                .toFloat() / height
                        )
                    }

                    MarkerStyle.BOTTOM_LEFT -> {
                        marker2?.setAnchor(
                            1.0f - TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                29f,
                                Resources.getSystem().displayMetrics
                            ).toInt().toFloat() / width.toFloat(),
                            reversedAnchorY ?: TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                6f,
                                Resources.getSystem().displayMetrics
                            ).toInt().toFloat() / height.toFloat()
                        )
                    }

                    else -> {
                    }
                }
            }

        }
    }

    /**
     * Nothing is loaded when style is null, and every image field then keeps its previous value.
     */
    private suspend fun loadIcons() {
        val p = style ?: return

        // All six loads run concurrently inside this block, and withContext returns only after
        // each awaited result is assigned.
        withContext(Dispatchers.b()) {

            val loadMainIconUrl = async {
                // Each load is wrapped in runCatching, so a failure is reported to
                // coroutineHandler and leaves that field null instead of cancelling the sibling
                // loads.
                runCatching {
                    loadIconDrawableFor(iconUrl = p.icon)
                }.onFailure { coroutineHandler.report(it, Config()) }
            }
            val loadPinIconUrl = async {
                runCatching {
                    // A missing activity URL is passed as an empty string rather than skipping the
                    // load.
                    loadIconDrawableFor(iconUrl = p.activity?.pinIcon ?: "")
                }.onFailure { coroutineHandler.report(it, Config()) }
            }

            val loadPinBubbleUrl = async {
                runCatching {
                    loadIconDrawableFor(iconUrl = p.activity?.pinBubbleImage ?: "")
                }.onFailure { coroutineHandler.report(it, Config()) }
            }

            val loadUpperCornerUrl = async {
                runCatching {
                    loadIconDrawableFor(iconUrl = p.activity?.activityImage ?: "")
                }.onFailure { coroutineHandler.report(it, Config()) }
            }

            // isAnimate is read once so both nine-patch loads and their assignments below agree
            // even if refreshParams changes while loading.
            val isAnim = refreshParams.isAnimate
            // The image for the current state is the selected bubble when selected and the normal
            // bubble otherwise; the other state's image is loaded alongside it.
            val neededSelectedBubbleUrlKey = if (isAnim) p.activity?.selectedBubbleImage ?: ""
            else p.activity?.bubbleImage ?: ""
            if (neededSelectedBubbleUrlKey.isEmpty()) {
                XHSLog.debugAppLog(tag, "marker name:${p.title} 选中$isAnim ninePatchUrl empty")
            }
            val loadNinePatchUrl = async {
                runCatching {
                    loadNinePatchImageForActivity(XYUtilsCenter.getApp(), neededSelectedBubbleUrlKey, isAnim)
                }.onFailure { coroutineHandler.report(it, Config()) }
            }

            val unNeededSelectedBubbleUrlKey = if (isAnim) p.activity?.bubbleImage ?: ""
            else p.activity?.selectedBubbleImage ?: ""
            if (unNeededSelectedBubbleUrlKey.isEmpty()) {
                XHSLog.debugAppLog(tag, "marker name:${p.title} 选中$isAnim anotherUrl empty")
            }
            val loadAnotherNinePatchUrl = async {
                runCatching {
                    // The opposite flag is passed so each URL is loaded with the selection state
                    // it belongs to.
                    loadNinePatchImageForActivity(XYUtilsCenter.getApp(), unNeededSelectedBubbleUrlKey, !isAnim)
                }.onFailure { coroutineHandler.report(it, Config()) }
            }

            // Results map to fields: icon to iconDrawable, pinIcon to altIconDrawable,
            // pinBubbleImage to lowIconDrawable, activityImage to bubbleDrawable.
            iconDrawable = loadMainIconUrl.await().getOrNull()

            altIconDrawable = loadPinIconUrl.await().getOrNull()
            lowIconDrawable = loadPinBubbleUrl.await().getOrNull()
            bubbleDrawable = loadUpperCornerUrl.await().getOrNull()

            // 选中时当前气泡为选中态点九图, 否则为普通态点九图
            if (isAnim) {
                // Both branches end with selectedBubbleNinePatch from selectedBubbleImage and
                // bubbleNinePatch from bubbleImage. Only the loading order and the isSelected flag
                // differ.
                selectedBubbleNinePatch = loadNinePatchUrl.await().getOrNull()
                bubbleNinePatch = loadAnotherNinePatchUrl.await().getOrNull()
            } else {
                bubbleNinePatch = loadNinePatchUrl.await().getOrNull()
                selectedBubbleNinePatch = loadAnotherNinePatchUrl.await().getOrNull()
            }
        }
    }

    /**
     * Turns the callback-based loadNinePatchDrawable into a suspend call. A successful callback
     * resumes with the drawable, which may be null, and the error callback resumes by throwing,
     * which the caller's runCatching catches.
     */
    private suspend fun loadNinePatchImageForActivity(
        context: Context,
        url: String,
        isSelected: Boolean
    ): NinePatchDrawable? {
        return suspendCancellableCoroutine { continuation ->
            loadNinePatchDrawable(
                context,
                url,
                isSelected,
                { _: String, _: Boolean, drawable: NinePatchDrawable? ->
                    continuation.resume(
                        drawable
                    )
                },
                { _: String, _: Boolean, t: Throwable ->
                    continuation.resumeWithException(
                        t
                    )
                }
            )
        }
    }

    companion object {
        /**
         * Log tag shared by the component's debug logging.
         */
        val tag: String = MapStandardActivityMarkerComponent::class.java.simpleName

        /**
         * Square icon size, 64dp converted with the system display metrics, computed once for the
         * process; at density 2 this is 128px.
         */
        val defaultSizePx: Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            64f,
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    /**
     * In title mode the pin icon is preferred, falling back to the main icon when the activity or
     * its pinIcon is absent.
     */
    override fun getIconUrl(): String? {
        return if (refreshParams.isUpdateTitle)
            style?.activity?.pinIcon ?: style?.icon
        else style?.icon
    }

    /**
     * Re-resolved on every access. It is null when markerInfo resolves to a style of a different
     * type, which makes most style-dependent paths fall back to defaults.
     */
    override val style: StandardInfoStyle?
        get() = markerInfo.mapMarkerStyle.resolveStyle() as? StandardInfoStyle

    override fun getIconSize(): Pair<Int, Int> {
        return defaultSizePx to defaultSizePx
    }

    /**
     * For iconStyle 1 this returns half the icon size in pixels, 64f at density 2, rather than
     * deferring to the base anchor.
     */
    override fun getAnchorX(): Float {
        return if (style?.iconStyle == 1) defaultSizePx.toFloat() / 2 else {
            super.getAnchorX()
        }
    }

    private fun playSelectionAnimation() {
        if (refreshParams.isAnimate) {
            playMarkerSelectAnimation()
        } else {
            playMarkerUnselectAnimation()
        }
    }

    /**
     * Replaces the current marker with a fresh one showing iconDrawable. When isReset is set, it
     * plays three queued stages: a fade-in combined with a scale to 1.26, then 0.94, then back to
     * 1, each 150ms.
     */
    private fun playMarkerSelectAnimation() {
        XHSLog.debugAppLog(tag, "playmMarkerSelectAnimation ${style?.title} withAnim: ${refreshParams.isReset}")
        destroyOldMarker()
        val iconDrawable = iconDrawable
        val tempMarker = showMarker(iconDrawable)?.apply {
            setVisible(true)
            setZIndex(this@MapStandardActivityMarkerComponent.getZIndex())
            if (refreshParams.isReset) {
                // The queue drives the sequence: each time the remove listener fires, the next
                // stage is dequeued and started on marker2, and the listener resets the animating
                // flag and full alpha once the queue is empty.
                val animations = ArrayDeque<XYAnimation>()
                // 获取一个组合动画，但不触发
                val animationSet = XYAnimationSet().setDuration(150)
                animationSet.addAnimation(XYAlphaAnimation(0.0f, 1.0f).setDuration(150))
                animationSet.addAnimation(XYScaleAnimation(1f, 1.26f, 1f, 1.26f).setDuration(150))
                animations.add(animationSet)
                animations.add(XYScaleAnimation(1.26f, 0.94f, 1.26f, 0.94f).setDuration(150))
                animations.add(XYScaleAnimation(0.94f, 1f, 0.94f, 1f).setDuration(150))
                setRemoveListener {
                    if (!animations.isEmpty()) {
                        marker2?.startAnimation(animations.removeFirst())
                        marker2?.refresh()
                    } else {
                        // 当所有的动画结束以后，后台动画标志位重置
                        setAnimating(false)
                        marker2?.setAlpha(1f)
                    }
                }
                // A 1ms animation that keeps alpha at 0 starts the chain, so the first queued
                // stage runs when it ends and the marker stays invisible until then.
                startAnimation(XYAlphaAnimation(0f, 0f).setDuration(1))
                setAnimating(true)
                refresh()
            } else {
                // Without isReset the new marker is simply shown fully opaque.
                setAlpha(1f)
            }
        }
        setMarker(tempMarker)
    }

    /**
     * Same replacement as selection, but the new marker fades from 0 to targetAlpha over 150ms
     * when isReset is set, and is set straight to targetAlpha otherwise.
     */
    private fun playMarkerUnselectAnimation() {
        XHSLog.debugAppLog(tag, "playmMarkerSelectAnimation ${style?.title} withAnim: ${refreshParams.isReset}")
        destroyOldMarker()
        val iconDrawable = iconDrawable
        val tempMarker = showMarker(iconDrawable)?.apply {
            setVisible(true)
            setZIndex(this@MapStandardActivityMarkerComponent.getZIndex())
            if (refreshParams.isReset) {
                setAnimating(true)
                startAnimation(XYAlphaAnimation(0.0f, targetAlpha).setDuration(150))
                // When the fade ends the animating flag is cleared and marker2 is pinned to
                // targetAlpha.
                setRemoveListener {
                    setAnimating(false)
                    // 真正的，需要展示的 marker 显示
                    marker2?.setAlpha(targetAlpha)
                }
                refresh()
            } else {
                setAlpha(targetAlpha)
            }
        }
        setMarker(tempMarker)
    }

    /**
     * Base cleanup runs first. The bubble bitmaps are then recycled and the fields cleared, so a
     * later rebuild cannot pick up a recycled bitmap, which Android cannot draw.
     */
    override fun destroy() {
        super.destroy()
        bubbleDrawable?.bitmap?.recycle()
        bubbleDrawable = null

        anotherBubbleDrawable?.bitmap?.recycle()
        anotherBubbleDrawable = null
    }
}
