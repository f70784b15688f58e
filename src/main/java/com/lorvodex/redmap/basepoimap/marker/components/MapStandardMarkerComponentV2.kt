/*
 * Shows one standard point-of-interest marker on an XYMapView and switches it between a normal
 * view, a selected view and two compact views. initAndShow loads the main icon, the selected image
 * and an optional activity image on a background dispatcher, then posts to the UI handler to show
 * the marker through showMarker. createMarkerView and updateMarkerLayout are overrides that pick
 * the view and its anchor. Later refreshes go through refreshSelectAlpha. It compares the current
 * refresh params with the last snapshot and the current view type, then rebuilds the marker and
 * plays a staged animation. Each staged animation is queued in an ArrayDeque and drained by the
 * marker's remove listener.
 */
package com.lorvodex.redmap.basepoimap.marker.components

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.ViewGroup

import com.lorvodex.redmap.basepoimap.marker.views.MapStandardMarkerViewV2
import com.lorvodex.redmap.basepoimap.marker.views.MapStandardSelectedMarkerViewV2
import com.lorvodex.redmap.basepoimap.marker.views.mini.MapSimpleMiniMarkerView
import com.lorvodex.redmap.basepoimap.marker.views.mini.MapStandardMiniMarkerView
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.model.MarkerRefreshParams
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.redmap.basepoimap.model.StandardInfoStyle
import com.lorvodex.redmap.basepoimap.model.resolveStyle
import com.lorvodex.redmap.basepoimap.utils.MarkerAnimUtils
import com.lorvodex.redmap.basepoimap.utils.getScope
import com.lorvodex.utils.core.UIHandler
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.core.model.XYAnimation
import com.lorvodex.xymap.core.model.XYAnimationSet
import com.lorvodex.xymap.core.model.XYScaleAnimation
import com.lorvodex.xymap.core.model.XYTranslateAnimation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * MapStandardMarkerComponentV2
 * @Description 标准Marker组件V2
 */
class MapStandardMarkerComponentV2(
    context: Context,
    map: XYMapView,
    info: MarkerInfo
) : BaseMarkerComponent<StandardInfoStyle>(context, map, info) {


    /**
     * Pixel sizes are computed once from the system display metrics, when the class is first used.
     * applyDimension returns a float and toInt truncates it. At density 2.625, 64dp gives 168,
     * 32dp gives 84, and 10dp gives 26.25, which becomes 26. markerSizePx is public and is the
     * square icon size returned by getIconSize.
     */
    companion object {
        private val tag = MapStandardMarkerComponentV2::class.simpleName
        val markerSizePx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 64f, Resources.getSystem().displayMetrics
        ).toInt()
        private val miniSizePx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics
        ).toInt()
        private val marginPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
        ).toInt()
    }

    @Volatile
    private var activityIcon: Drawable? = null

    /**
     * initAndShow cancels this before starting a new load, and destroy cancels and clears it.
     */
    private var loadJob: Job? = null

    /**
     * 初始化并显示marker
     */
    override fun initAndShow() {
        // The snapshot is taken before the async load, and the posted block picks its drawable
        // from it rather than from the live refreshParams. refreshSelectAlpha also compares
        // against it to detect a change of the selected flag.
        initOrLastParams = refreshParams
        loadJob?.cancel()
        loadJob = getScope().launch {
            loadIconsAsync()
            // Skips posting when the component was destroyed during the load. updateMarker checks
            // destroyed again because destroy can still run between this check and the posted
            // block.
            if (destroyed) return@launch
            UIHandler.post {
                updateMarker(refreshParams.isReset, pickIconDrawable(initOrLastParams))
            }
        }
    }

    /**
     * Chooses the view from two flags. isAnimate picks the selected view. Otherwise isUpdateTitle
     * picks a compact view, the simple one when iconStyle is 1. With neither flag set, the
     * standard view gets the marker style from refreshParams. The result is stored in markerView,
     * which refreshSelectAlpha inspects. Example: isAnimate false, isUpdateTitle true, iconStyle 2
     * gives MapStandardMiniMarkerView.
     */
    override fun createMarkerView(drawable: Drawable?): ViewGroup? {
        XHSLog.debugAppLog(
            tag,
            "initMarkerLayoutView title:${markerStyle?.title} selected:${refreshParams.isAnimate}, mini:${refreshParams.isUpdateTitle}"
        )
        markerView = if (refreshParams.isAnimate) {
            // 选中样式
            MapStandardSelectedMarkerViewV2(context, markerStyle, drawable, activityIcon)
        } else {
            if (refreshParams.isUpdateTitle) {
                if (markerStyle?.iconStyle == 1) {
                    MapSimpleMiniMarkerView(context, drawable)
                } else {
                    MapStandardMiniMarkerView(context, markerInfo, drawable)
                }
            } else {
                MapStandardMarkerViewV2(
                    context,
                    refreshParams.markerStyle,
                    markerStyle,
                    drawable,
                    activityIcon
                )
            }
        }
        return markerView
    }

    /**
     * Two triggers are checked in order. First, a change of isAnimate since initOrLastParams takes
     * the select or unselect path. Otherwise, a mismatch between isUpdateTitle and the current
     * view type plays the compact switch, for example isUpdateTitle true while the standard view
     * is showing. When neither holds, nothing happens.
     */
    override fun refreshSelectAlpha() {
        if (refreshParams.isAnimate != initOrLastParams.isAnimate) {
            // 样式有变化，切换选中/非选中样式
            playSelectionAnimation()
        } else if ((refreshParams.isUpdateTitle && markerView is MapStandardMarkerViewV2)
            || (!refreshParams.isUpdateTitle && (markerView is MapStandardMiniMarkerView
                    || markerView is MapSimpleMiniMarkerView))
        ) {
            startMiniMarkerSwitchAnimation()
        }
    }


    /**
     * Anchors are fractions of the marker's width and height. Selected example: 90sp at density 3
     * and font scale 1 is 270px, so a view 300px tall gets y 0.9, with x centred at 0.5.
     */
    override fun updateMarkerLayout(refreshParams: MarkerRefreshParams, width: Int, height: Int) {
        // 偏移量：确定icon的中心点相对于图片中心的偏移量，再除以局部ui容器的宽高得出xAnchor和yAnchor
        if (refreshParams.isAnimate) {
            // 选中样式
            markerRef?.setAnchor(
                0.5f,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    90f,
                    Resources.getSystem().displayMetrics
                ) / height
            )
        } else {
            if (refreshParams.isUpdateTitle) {
                // mini样式，锚点为图标中心点
                markerRef?.setAnchor(0.5f, 0.5f)
            } else {
                // 非选中样式
                val iconCenterMargin =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        56f,
                        Resources.getSystem().displayMetrics
                    ) / 2
                val tipsTopMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    7f, Resources.getSystem().displayMetrics
                )
                // Worked example at density 2: iconCenterMargin is 56px and tipsTopMargin is 14px.
                // With width 200 and height 140 this gives x 0.28 and y 1 - 0.1 = 0.9. TEXT_LEFT
                // mirrors x to 0.72.
                val xMarginAnchor = iconCenterMargin / width
                val yMarginAnchor = 1.0f - (tipsTopMargin / height)
                when (refreshParams.markerStyle) {
                    PoiMarker.MarkerStyle.TEXT_LEFT -> {
                        // 文字居左时，x 方向从右侧计算偏移量
                        markerRef?.setAnchor(1.0f - xMarginAnchor, yMarginAnchor)
                    }

                    else -> {
                        markerRef?.setAnchor(xMarginAnchor, yMarginAnchor)
                    }

                }
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // Clearing the icon also makes hasActivity false from here on.
        activityIcon = null
        // Cancelling stops a pending load. The destroyed checks cover a load that has already
        // posted.
        loadJob?.cancel("destroy")
        loadJob = null
    }

    /**
     * The marker returned by showMarker replaces markerRef. If that result is null, the later
     * setAlpha and animation calls do nothing because they use ?. calls.
     */
    override fun updateMarker(withAnim: Boolean, pinDrawable: BitmapDrawable?) {
        XHSLog.debugAppLog(tag, "createMarker->withAnim:${withAnim}, destroyed:$destroyed")
        if (this.destroyed) {
            return
        }
        markerRef = showMarker(pinDrawable)
        if (withAnim) {
            playIntroAnimation()
        } else {
            markerRef?.setAlpha(getTargetAlpha())
        }
    }

    override fun getIconSize(): Pair<Int, Int> {
        return Pair(markerSizePx, markerSizePx)
    }

    override fun getIconUrl(): String? {
        return markerStyle?.icon
    }

    /**
     * With iconStyle 1, the x anchor is half the icon width in pixels, for example 168 / 2 = 84f
     * at density 2.625. Other styles use the base class value.
     */
    override fun getAnchorX(): Float {
            return if (markerStyle?.iconStyle == 1) {
                // iconStyle 为 1 时，锚点取 icon 宽度的一半
                (markerSizePx.toFloat()) / 2
            } else {
                super.getAnchorX()
            }
        }

    /**
     * Stops any running staged animation and drops the reference. The select and switch paths call
     * this before showMarker so the new marker starts without the old animation. Does nothing when
     * markerRef is already null.
     */
    override fun destroyOldMarker() {
        if (markerRef != null) {
            XHSLog.debugAppLog(tag, "destroyOldMarker ${markerStyle?.title}")
            markerRef?.clearAnimation()
            markerRef = null
        }
    }


    /**
     * 根据style异步加载图片
     */
    suspend fun loadIconsAsync() {
        // A style that is missing, or is not a StandardInfoStyle, returns at once and leaves the
        // drawables untouched.
        val style = markerStyle ?: return
        withContext(Dispatchers.Default) {
            //确认activity
            val activityDeferred = async {
                val activityUrl = getActivityImageUrl()
                // An empty URL means no activity is configured, so this yields null without a
                // request.
                if (activityUrl.isEmpty()) {
                    return@async null
                }
                try {
                    loadIconUrl(activityUrl)
                } catch (e: Throwable) {
                    XHSLog.errorAppLogWithThrowable(
                        tag,
                        "Failed to load activity icon: $activityUrl",
                        e
                    )
                    null
                }
            }
            // A preloaded drawable on the style is used as it is and no request is made. The
            // selected image below follows the same rule.
            iconDrawable = if (style.preloadIconDrawable != null) {
                XHSLog.debugAppLog(tag, "icon has preload")
                // icon预加载资源优先
                style.preloadIconDrawable
            } else {
                async {
                    try {
                        loadIconUrl(style.icon)
                    } catch (e: Throwable) {
                        XHSLog.errorAppLogWithThrowable(
                            tag,
                            "Failed to load main icon: ${style.icon}",
                            e
                        )
                        null
                    }
                }.await()
            }
            selectedIconDrawable = if (style.preloadImageDrawable != null) {
                XHSLog.debugAppLog(tag, "image has preload")
                // image预加载资源优先
                style.preloadImageDrawable
            } else {
                async {
                    try {
                        loadIconUrl(style.image)
                    } catch (e: Throwable) {
                        XHSLog.errorAppLogWithThrowable(
                            tag,
                            "Failed to load main image: ${style.image}",
                            e
                        )
                        null
                    }
                }.await()
            }
            // activityIcon is set only after both other drawables, so hasActivity in the log below
            // reflects this load.
            activityIcon = activityDeferred.await()
            XHSLog.debugAppLog(
                tag,
                "Icons loaded for marker: ${style.title}, hasActivity: $hasActivity"
            )
        }
    }

    /**
     * 获取活动图
     */
    private fun getActivityImageUrl(): String {
        return markerStyle?.activity?.activityImage ?: ""
    }

    override fun getStyle(): StandardInfoStyle? = markerStyle

    /**
     * Resolved from markerInfo on every read rather than cached. A style of another type reads as
     * null, so the title, icon and iconStyle checks then take their null branches.
     */
    val markerStyle: StandardInfoStyle?
        get() {
            return this.markerInfo.mapMarkerStyle.resolveStyle() as? StandardInfoStyle
        }

    /**
     * 判断是否有活动
     */
    private val hasActivity: Boolean
        get() {
            // 检测是否有活动
            val activityImage = getActivityImageUrl()
            // True only when an activity URL is set and its image actually loaded. A failed load,
            // or one that has not finished, reads as false.
            return !activityImage.isNullOrEmpty() && activityIcon != null
        }


    /**
     * 播放出场动画
     */
    private fun playIntroAnimation() {
        // Alpha is set either way. Only a reset plays the three-stage intro: a 10ms lift of 3dp,
        // then 150ms dropping 1dp while scaling to scaleFactor, then 150ms back to latLng and
        // scale 1, about 310ms in total.
        if (!refreshParams.isReset) {
            markerRef?.setAlpha(getTargetAlpha())
        } else {
            XHSLog.debugAppLog(tag, "playAnimIn ${markerInfo.mapMarkerStyle?.styleId}")
            markerRef?.setAlpha(getTargetAlpha())
            // Stages are queued here, and the first is started below. After each start, remove()
            // is called and the remove listener starts the next stage. The deque drains one stage
            // per listener call and the listener only logs once it is empty.
            val menuAnimations = ArrayDeque<XYAnimation>()
            // marker 位置对应的屏幕坐标
            val lastLocPoint = map.toScreenLocation(latLng)
            // y轴向上位移
            menuAnimations.add(
                XYAnimationSet()
                    .setDuration(10L)
                    .apply {
                        // When the map cannot project latLng to a screen point, the translate
                        // parts are skipped. The first stage then carries no animation and the
                        // second only scales.
                        if (lastLocPoint != null) {
                            addAnimation(
                                MarkerAnimUtils.createTranslateAnimation(
                                    map,
                                    lastLocPoint,
                                    0, TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        -3f, Resources.getSystem().displayMetrics
                                    ).toInt(),
                                    10L
                                )
                            )
                        }
                    }
            )

            // y轴向下位移 + 缩放
            menuAnimations.add(
                XYAnimationSet()
                    .setDuration(150L)
                    .apply {
                        if (lastLocPoint != null) {
                            addAnimation(
                                MarkerAnimUtils.createTranslateAnimation(
                                    map,
                                    lastLocPoint, 0, TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        1f, Resources.getSystem().displayMetrics
                                    ).toInt(), 150L
                                )
                            )
                        }

                        addAnimation(
                            XYScaleAnimation(
                                1f,
                                scaleFactor,
                                1f,
                                scaleFactor
                            ).setDuration(150L)
                        )
                    }
            )
            // 恢复
            menuAnimations.add(
                XYAnimationSet()
                    .setDuration(150L)
                    .apply {
                        // Translating to latLng itself, not to a screen offset, returns the marker
                        // to its exact map position after the earlier offsets.
                        addAnimation(
                            XYTranslateAnimation(latLng)
                                .setDuration(150L)
                        )
                        // 恢复
                        addAnimation(
                            XYScaleAnimation(
                                scaleFactor,
                                1f,
                                scaleFactor, 1f
                            ).setDuration(150L)
                        )
                    }
            )
            // The listener is set right after the first stage starts. The remove() call below then
            // hands control to it.
            markerRef?.startAnimation(menuAnimations.removeFirst())
            markerRef?.setRemoveListener {
                if (!menuAnimations.isEmpty()) {
                    markerRef?.startAnimation(menuAnimations.removeFirst())
                    markerRef?.remove()
                } else {
                    XHSLog.debugAppLog(tag, "playAnimIn-END ${markerInfo.mapMarkerStyle?.styleId}")
                }

            }
            markerRef?.remove()
        }
    }

    /**
     * 播放点击Marker动画
     */
    fun playMarkerSelectAnimation() {
        XHSLog.debugAppLog(
            tag,
            "playMarkerSelectAnimation ${markerStyle?.title} withAnim: ${refreshParams.isReset}, hasActivity: $hasActivity"
        )
        destroyOldMarker()
        // The new marker gets the base class zIndex and full alpha in both branches. Only a reset
        // adds the bounce of 1 → 1.26 → 0.94 → 1, at 150ms per stage and about 450ms in total.
        markerRef = showMarker(pickIconDrawable(refreshParams))?.apply {
            setInfoWindowEnable(true)
            setZIndex(this@MapStandardMarkerComponentV2.getZIndex()) // 使用基类的zIndex
            if (!refreshParams.isReset) {
                setAlpha(1.0f)
            } else {
                setAlpha(1.0f)

                val materSelectAnims = ArrayDeque<XYAnimation>()
                materSelectAnims.add(
                    XYAnimationSet(150L).apply {
                        // 外抛
                        addAnimation(
                            XYScaleAnimation(
                                1.0f, 1.26f,
                                1.0f, 1.26f
                            ).setDuration(150L)
                        )
                    }
                )
                // 回弹
                materSelectAnims.add(XYScaleAnimation(
                    1.26f,
                    0.94f,
                    1.26f,
                    0.94f
                ).setDuration(150L))

                // 回弹
                materSelectAnims.add(XYScaleAnimation(
                    0.94f,
                    1.0f,
                    0.94f,
                    1.0f
                ).setDuration(150L))
                // The listener is installed before the first stage starts, so the remove() that
                // follows can hand over to the next stage.
                this.setRemoveListener {
                    if (!materSelectAnims.isEmpty()) {
                        this.startAnimation(materSelectAnims.removeFirst())
                        this.remove()
                    } else {
                        XHSLog.debugAppLog(tag, "playMarkerSelectAnimation-END ${markerStyle?.title}")
                    }
                }

                if (!materSelectAnims.isEmpty()) {
                    this.startAnimation(materSelectAnims.removeFirst())
                    this.remove()
                }
            }
        }
    }

    /**
     * 取消点击Marker动画
     */
    fun playMarkerUnselectAnimation() {
        XHSLog.debugAppLog(
            tag,
            "playMarkerUnselectAnimation ${markerStyle?.title} withAnim: ${refreshParams.isReset}, hasActivity: $hasActivity"
        )
        destroyOldMarker()
        // Unselect rebuilds without animation and uses the target alpha rather than the fixed 1.0
        // of the select path.
        markerRef = showMarker(pickIconDrawable(refreshParams))?.apply {
            setInfoWindowEnable(true)
            setZIndex(this@MapStandardMarkerComponentV2.getZIndex())
            setAlpha(getTargetAlpha())
        }
    }

    /**
     * 处理选中/非选中变化时的视图动画
     */
    fun playSelectionAnimation() {
        // isAnimate serves as the selected flag here, as in createMarkerView.
        if (refreshParams.isAnimate) {
            // 播放选中动画
            playMarkerSelectAnimation()
        } else {
            // 取消选中动画
            playMarkerUnselectAnimation()
        }
    }


    /**
     * 开始Mini Marker切换动画
     * 处理 MapStandardMarkerViewV2 和 mini 视图之间的切换
     */
    fun startMiniMarkerSwitchAnimation() {
        // Runs when refreshSelectAlpha finds the view type out of step with isUpdateTitle. The
        // rebuilt marker takes the base zIndex and the target alpha in both branches.
        XHSLog.debugAppLog(tag, "startMiniMarkerSwitchAnimation isMini:${refreshParams.isUpdateTitle}")
        // 销毁旧标记
        destroyOldMarker()
        // 创建新标记
        markerRef = showMarker(pickIconDrawable(refreshParams))?.apply {
            setInfoWindowEnable(true)
            setZIndex(this@MapStandardMarkerComponentV2.getZIndex())
            if (!refreshParams.isReset) {
                setAlpha(getTargetAlpha())
            } else {
                setAlpha(getTargetAlpha())
                // Mini switch pulse of 1 → miniScale → 1, at 130ms per stage.
                val materSelectAnims = ArrayDeque<XYAnimation>()
                materSelectAnims.add(
                    XYAnimationSet().setDuration(130L).apply {
                        addAnimation(
                            XYScaleAnimation(
                                1.0f, miniScale,
                                1.0f, miniScale
                            ).setDuration(130L)
                        )
                    }
                )

                materSelectAnims.add(XYScaleAnimation(
                    miniScale,
                    1f,
                    miniScale,
                    1f
                ).setDuration(130L))

                // This is the same listener chain as the select path. The second remove call pops
                // and starts the scale back to 1. The third finds the deque empty and only logs.
                this.setRemoveListener {
                    if (!materSelectAnims.isEmpty()) {
                        this.startAnimation(materSelectAnims.removeFirst())
                        this.remove()
                    } else {
                        XHSLog.debugAppLog(tag, "startMiniMarkerSwitchAnimation-END isMini:${refreshParams.isUpdateTitle}")
                    }
                }
                if (!materSelectAnims.isEmpty()) {
                    this.startAnimation(materSelectAnims.removeFirst())
                    this.remove()
                }
            }
        }
    }
}
