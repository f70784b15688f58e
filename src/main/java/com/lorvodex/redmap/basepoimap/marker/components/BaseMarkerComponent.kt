/*
 * Manages one map marker for a MarkerInfo. It loads an icon bitmap, retrying once, asks the
 * subclass to build a view around it, and adds that view to the XYMapView as a marker at alpha 0.
 * The marker then reaches its target alpha either directly or through a chained fade, scale and
 * translate animation. refresh is the entry point: it stores the MarkerRefreshParams that
 * getZIndex, getTargetAlpha, pickIconDrawable and the animation methods read, so it must run
 * before any of them because refreshParams is lateinit. Animation steps wait in an ArrayDeque and
 * advance from the marker's remove listener, and destroy sets a flag that stops late image-load
 * callbacks before it recycles the cached bitmaps.
 */
package com.lorvodex.redmap.basepoimap.marker.components

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue
import android.view.ViewGroup
import com.facebook.common.util.UriUtil
import com.lorvodex.redmap.basepoimap.marker.interfaces.IMarkerComponent
import com.lorvodex.redmap.basepoimap.model.IMarkerStyle
import com.lorvodex.redmap.basepoimap.model.MarkerInfo
import com.lorvodex.redmap.basepoimap.model.MarkerRefreshParams
import com.lorvodex.redmap.basepoimap.model.ZIndex
import com.lorvodex.redmap.basepoimap.utils.LoadImageUtil
import com.lorvodex.redmap.basepoimap.utils.MarkerAnimUtils
import com.lorvodex.redmap.basepoimap.utils.RedMapCoroutineHandler
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.core.model.XYAlphaAnimation
import com.lorvodex.xymap.core.model.XYAnimation
import com.lorvodex.xymap.core.model.XYAnimationSet
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYMarker
import com.lorvodex.xymap.core.model.XYMarkerOptions
import com.lorvodex.xymap.core.model.XYScaleAnimation
import com.lorvodex.xymap.core.model.XYTranslateAnimation
import io.reactivex.disposables.Disposable
import java.net.URISyntaxException
import kotlin.collections.ArrayDeque
import kotlin.jvm.Volatile
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Subclasses supply the style, the marker view, the icon URL, size and anchors; this class owns
 * the marker's life cycle, the cached icon drawables and the load and animation logic.
 */
abstract class BaseMarkerComponent<T : IMarkerStyle>(
    val context: Context,
    val map: XYMapView,
    var markerInfo: MarkerInfo
) : IMarkerComponent {

    /**
     * Built from markerInfo at construction and replaced by updateInfo; new markers are placed
     * here, but changing it does not move a marker already on the map.
     */
    var latLng = XYLatLng(markerInfo.latitude, markerInfo.longitude)
        private set

    /**
     * The live map marker. It is null before the first showMarker and after a location refresh or
     * destroyOldMarker; a non-null value makes refresh adjust alpha instead of rebuilding.
     */
    var markerRef: XYMarker? = null

    /**
     * Params of the last init or alpha-only refresh; playHasSelectAlphaAnimation reads its isReset
     * before refresh overwrites it, so it reflects the previous call.
     */
    lateinit var initOrLastParams: MarkerRefreshParams

    /**
     * Assigned at the start of every refresh; reading it before that throws because it is
     * lateinit.
     */
    lateinit var refreshParams: MarkerRefreshParams

    val errorNetworkHandler by lazy {
        RedMapCoroutineHandler(XYUtilsCenter.getApp())
    }

    /**
     * Invoked with each marker newly added in showMarker, and at once on the current marker when
     * it is set.
     */
    private var callback: ((XYMarker) -> Unit)? = null

    /**
     * Set first in destroy; load callbacks and updateMarker check it so nothing is drawn after
     * teardown.
     */
    var destroyed = false
        private set

    /**
     * Selected markers sit above normal ones and title updates below them; isAnimate wins when
     * both flags are set.
     */
    open fun getZIndex(): Float =
        when {
            refreshParams.isAnimate -> ZIndex.ZIndexHigher.indexValue
            refreshParams.isUpdateTitle -> ZIndex.ZIndexLow.indexValue
            else -> ZIndex.ZIndexNormal.indexValue
        }

    var markerView: ViewGroup? = null

    @Volatile
    var iconDrawable: BitmapDrawable? = null

    @Volatile
    var selectedIconDrawable: BitmapDrawable? = null

    @Volatile
    var lowIconDrawable: BitmapDrawable? = null

    @Volatile
    var altIconDrawable: BitmapDrawable? = null

    /**
     * True while a queue from playAnimIn or switchMiniMarker runs; cleared once its remove
     * listener finds the queue empty.
     */
    var animating: Boolean = false

    abstract fun getStyle(): T?

    /**
     * 获得目标透明度：有选择状态时需区别透明度
     */
    open fun getTargetAlpha(): Float {
            // Style alpha defaults to 1 without a style. Both capped branches limit it to 0.76:
            // style alpha 1 with isUpdateTitle gives 0.76, while 0.5 stays 0.5. Only when neither
            // an icon-only nor a title update applies is the style alpha returned unchanged.
            val targetAlpha = getStyle()?.alpha ?: 1f
            //只有 icon 有变化 目标透明度 与 选择态一致 0.76
            return if (refreshParams.isUpdateIcon && !refreshParams.isAnimate && !refreshParams.isUpdateTitle) {
                if (targetAlpha > 0.76f) 0.76f else targetAlpha
            } else if (refreshParams.isUpdateTitle && targetAlpha > 0.76f) {
                0.76f
            } else {
                targetAlpha
            }
        }

    /**
     * 首图
     */
    open fun getIconUrl(): String? = null
    //首图图片尺寸
    open fun getIconSize(): Pair<Int, Int> = 0 to 0
    //首图位置
    open fun getAnchorX(): Float = 0.0F
    open fun getAnchorY(): Float = 0.0F
    //首图图片基准位置（中心点/锚点)
    open fun getIconAnchorMode(): Int = 0


    override fun getMarker(): XYMarker? {
        return markerRef
    }

    /**
     * 点的位置
     */
    override fun getPosition(): XYLatLng {
        // Falls back to latLng, which updateInfo moves to the new markerInfo's coordinates.
        return markerRef?.getPosition4() ?: latLng
    }

    abstract fun createMarkerView(iconDrawable: Drawable?): ViewGroup?

    fun destroyMarker(marker: XYMarker?) {
        // Any Throwable from clearAnimation is logged, not rethrown.
        try {
            marker?.clearAnimation()
        } catch (throwable: Throwable) {
            XHSLog.errorAppLog(TAG, "markerDestroy throwable:$throwable")
        }
    }

    override fun destroy() {
        try {
            // Set before anything else so an image load finishing during teardown skips its
            // callbacks.
            destroyed = true
            destroyMarker(markerRef)
            markerView?.removeAllViews()
            markerView = null
            // Each cached bitmap is recycled and its reference dropped; a Throwable at any step is
            // caught and logged, leaving the later steps undone.
            iconDrawable?.bitmap?.recycle()
            iconDrawable = null
            selectedIconDrawable?.bitmap?.recycle()
            selectedIconDrawable = null
            lowIconDrawable?.bitmap?.recycle()
            lowIconDrawable = null
            altIconDrawable?.bitmap?.recycle()
            altIconDrawable = null
        } catch (throwable: Throwable) {
            XHSLog.errorAppLog(TAG, "destroy throwable:$throwable")
        }
    }

    override fun refresh(params: MarkerRefreshParams) {
        // The log labels isReset as withAnim and isAnimate as selected.
        XHSLog.debugAppLog(TAG, "showOrRefresh ${markerInfo.mapMarkerStyle?.styleId} withAnim: ${params.isReset}, selected: ${params.isAnimate}, alpha:${markerRef?.getAlpha()}")
        refreshParams = params
        if (markerRef != null) {
            //更新位置 则移除原点
            if (params.isUpdateLocation) {
                // A moved marker is rebuilt: the reference is dropped and initAndShow reloads the
                // icon and adds a new marker at latLng.
                markerRef?.clearAnimation()
                markerRef = null
                initAndShow()
            } else {
                // Otherwise only alpha changes; initOrLastParams is assigned after
                // refreshSelectAlpha so that call still sees the previous params.
                refreshSelectAlpha()
                initOrLastParams = params
            }
        } else {
            initAndShow()
        }
    }

    fun refreshMiniMarker() {
        switchMiniMarker()
    }

    override fun setMarkerCallback(callback: (XYMarker) -> Unit) {
        this.callback = callback
        markerRef?.apply { callback(this) }
    }

    override fun setVisible(visible: Boolean) {
        markerRef?.setVisible(visible)
    }

    abstract fun updateMarkerLayout(
        params: MarkerRefreshParams,
        layoutResource: Int,
        iconResource: Int
    )

    /**
     * 重新创建点并播放切换动画
     */
    fun switchMiniMarker() {
        // Releases the old marker first so markerRef is null and showMarker adds a fresh marker
        // rather than reusing it.
        destroyOldMarker()

        val drawable = pickIconDrawable(refreshParams)

        markerRef = showMarker(drawable)
            ?.apply {
                setInfoWindowEnable(true)
                setZIndex(getZIndex())
                //如果不是 不是首次进入 直接显示
                if (!refreshParams.isReset) {
                    setAlpha(getTargetAlpha())
                } else {
                    // On reset the appearance is a queue: a 130 ms set fading 0 to target while
                    // scaling 1 to miniScale, then 130 ms scaling back to 1. The 1 ms alpha 0 to 0
                    // animation and remove() below start the chain, about 261 ms in all, after
                    // which the target alpha is pinned.
                    val removeTask = ArrayDeque<XYAnimation>()
                    val animationSet = XYAnimationSet()
                        .setDuration(130)
                        .apply {
                            addAnimation(
                                XYAlphaAnimation(0f, getTargetAlpha())
                                    .setDuration(130)
                            )
                            addAnimation(
                                XYScaleAnimation(1f, miniScale, 1f, miniScale)
                                    .setDuration(130)
                            )
                        }
                    removeTask.add(animationSet)

                    val removeTranslateAni = XYScaleAnimation(miniScale, 1f, miniScale, 1f)
                        .setDuration(130)
                    removeTask.add(removeTranslateAni)

                    // Each time the listener fires with steps left it starts the next one and
                    // calls remove() again; with the queue empty it clears animating.
                    setRemoveListener {
                        if (removeTask.isNotEmpty()) {
                            markerRef?.startAnimation(removeTask.removeFirst())
                            markerRef?.remove()
                        } else {
                            animating = false
                            markerRef?.setAlpha(getTargetAlpha())
                        }
                    }

                    startAnimation(
                        XYAlphaAnimation(0f, 0f).setDuration(1)
                    )
                    animating = true
                    remove()
                }
            }
    }

    /**
     * Peak scale of the switch animation; 1.02 grows the marker by 2 percent.
     */
    val miniScale = 1.02f

    /**
     * 按刷新参数选择图标
     */
    fun pickIconDrawable(params: MarkerRefreshParams): BitmapDrawable? {
        // lowIconDrawable is chosen only for title updates; every other case prefers the selected
        // icon. Each falls back to iconDrawable, so the result is null when no icon loaded.
        return when {
            params.isAnimate -> {
                selectedIconDrawable ?: iconDrawable
            }
            params.isUpdateTitle -> {
                lowIconDrawable ?: iconDrawable
            }
            else -> {
                selectedIconDrawable ?: iconDrawable
            }
        }
    }

    /**
     * 处理某些样式选中的高亮显示
     * 仅在透明度之间切换
     * 是否需要弹起依赖于 当前 marker alpha 值
     */
    open fun refreshSelectAlpha() {
        markerRef?.apply {
            // These returns leave refreshSelectAlpha itself, since apply is inline.
            if (refreshParams.isUpdateTitle) return
            if (refreshParams.isAnimate) return
            // The current alpha is compared here. An icon-only update animates only
            // while it is above 0.76. Other updates animate whenever it differs from targetAlpha.
            if (refreshParams.isUpdateIcon && getAlpha() > 0.76F) playHasSelectAlphaAnimation()
            else if (!refreshParams.isUpdateIcon && getAlpha() != getTargetAlpha()) playHasSelectAlphaAnimation()
        }
    }

    fun playHasSelectAlphaAnimation() {
        //如果 首次进入 则显示动画
        markerRef?.apply {
            // Reads the previous params, because refresh assigns initOrLastParams only after this
            // runs. After a reset init, an icon update fades from target to 0.76 over 150 ms and
            // pins 0.76, and other updates fade from 0.76 back to target; without a previous reset
            // the alpha is set directly.
            if (initOrLastParams.isReset) {
                if (refreshParams.isUpdateIcon) {
                    startAnimation(
                        XYAlphaAnimation(getTargetAlpha(), 0.76f).setDuration(150)
                    )
                    setRemoveListener {
                        setAlpha(0.76f)
                    }
                    remove()
                } else {
                    startAnimation(
                        XYAlphaAnimation(0.76f, getTargetAlpha()).setDuration(150)
                    )
                    setRemoveListener {
                        setAlpha(getTargetAlpha())
                    }
                    remove()
                }
            } else {
                setAlpha(getTargetAlpha())
            }
        }
    }

    fun showMarker(drawable: Drawable?): XYMarker? {
        // The subclass builds a new view on every call; when it returns null nothing is added and
        // the current markerRef is returned.
        markerView = createMarkerView(drawable)
        markerView?.apply {
            // Only a missing marker is added to the map; an existing one keeps its view and only
            // gets updateMarkerLayout.
            if (markerRef == null) {
                // Added fully transparent so playAnimIn or updateMarker can bring it to the target
                // alpha.
                XYMarkerOptions()
                    .withIconView(this)
                    .withAlpha(0f)//把透明度 放到最低 然后使用动画显示
                    .withVisible(true)
                    .withPosition(latLng)
                    .withZIndex(getZIndex())
                    .let {
                        markerRef = map.addMarker(it)
                    }
                markerRef?.apply { callback?.invoke(this) }
            }

            markerRef?.apply {
                updateMarkerLayout(
                    refreshParams,
                    getInfoWindowLayoutResource(context),
                    getIconResource(context)
                )
            }
        }

        return markerRef
    }

    open fun updateMarker(withAnim: Boolean, drawable: BitmapDrawable?) {
        // Guards the empty-URL path of initAndShow, which reaches here without passing the
        // destroyed checks in loadIconDrawable.
        if (destroyed) return
        markerRef = showMarker(drawable)
        if (withAnim) {
            playAnimIn()
        } else {
            markerRef?.setAlpha(getTargetAlpha())
        }
    }

    fun playAnimIn() {
        //如果 不是首次显示 则不播动画
        if (!refreshParams.isReset) {
            // Only a reset plays the entrance; otherwise the marker jumps straight to the target
            // alpha.
            markerRef?.setAlpha(getTargetAlpha())
            return
        }

        XHSLog.debugAppLog(TAG, "playAnimIn ${markerInfo.mapMarkerStyle?.styleId}")

        // Three stages of 10, 150 and 150 ms run in order from the remove listener.
        val task = ArrayDeque<XYAnimation>()
        // May be null; then the translate parts are skipped while alpha and scale still play.
        val startPoint = map.toScreenLocation(latLng)

        // Stage one offsets by -3 dp and holds alpha at 0. toInt truncates, so -3 dp is -6 px at
        // density 2 and -4 px at density 1.5.
        val animationSet1 = XYAnimationSet()
            .setDuration(10)
            .apply {
                if (startPoint != null) {
                    addAnimation(
                        MarkerAnimUtils.createTranslateAnimation(
                            map, startPoint, 0, TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                -3f, Resources.getSystem().displayMetrics
                            ).toInt(), 10
                        )
                    )
                }
                addAnimation(
                    XYAlphaAnimation(0f, 0f)
                        .setDuration(1)
                )
            }
        task.add(animationSet1)

        // Stage two offsets by 1 dp, scales 1 to scaleFactor and fades from 0 to the target alpha.
        val animationSet2 = XYAnimationSet()
            .setDuration(150)
            .apply {
                if (startPoint != null) {
                    addAnimation(
                        MarkerAnimUtils.createTranslateAnimation(
                            map, startPoint, 0,
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                1f, Resources.getSystem().displayMetrics
                            ).toInt(), 150
                        )
                    )
                }
                addAnimation(
                    XYScaleAnimation(1f, scaleFactor, 1f, scaleFactor)
                        .setDuration(150)
                )
                addAnimation(
                    XYAlphaAnimation(0f, getTargetAlpha())
                        .setDuration(150)
                )
            }
        task.add(animationSet2)

        // Stage three translates back to latLng and scales back to 1.
        val animationSet3 = XYAnimationSet()
            .setDuration(150)
            .apply {
                addAnimation(
                    XYTranslateAnimation(latLng)
                        .setDuration(150)
                )
                addAnimation(
                    XYScaleAnimation(scaleFactor, 1f, scaleFactor, 1f)
                        .setDuration(150)
                )
            }
        task.add(animationSet3)

        // Only the first stage starts here; the listener set next runs the rest and finally pins
        // the target alpha.
        markerRef?.startAnimation(
            task.removeFirst()
        )

        markerRef?.setRemoveListener {
            if (task.isNotEmpty()) {
                markerRef?.startAnimation(task.removeFirst())
                markerRef?.remove()
            } else {
                markerRef?.setAlpha(getTargetAlpha())
                animating = false
            }
        }
        animating = true
        markerRef?.remove()
    }

    open fun destroyOldMarker() {
        markerRef?.apply {
            // Captured because markerRef is nulled below, before the fade's remove listener can
            // run.
            val oldMarker = this
            // On reset the old marker fades from target to 0 over 150 ms before its animation is
            // cleared; otherwise it is cleared at once.
            if (refreshParams.isReset) {
                markerRef?.startAnimation(
                    XYAlphaAnimation(getTargetAlpha(), 0f).setDuration(150)
                )
                markerRef?.setRemoveListener { destroyMarker(oldMarker) }
                markerRef?.remove()
            } else {
                markerRef?.clearAnimation()
            }
            markerRef = null
        }
    }

    /**
     * Peak scale of the entrance animation; 1.02 grows the marker by 2 percent.
     */
    val scaleFactor = 1.02f

    suspend fun loadIconUrl(
        path: String,
        width: Int = getIconSize().first,
        height: Int = getIconSize().second,
        anchorX: Float = getAnchorX(),
        baseAnchorMode: Int = getIconAnchorMode(),
        anchorY: Float = getAnchorY()
    ): BitmapDrawable? {
        // An empty path returns null without loading. A blank but non-empty path fails twice in
        // loadIconDrawable and resumes with a URISyntaxException, which this call throws.
        if (path.isEmpty()) return null
        // The load is retried once, and the second failure resumes the coroutine with that
        // exception; arguments are passed in loadIconDrawable's parameter order.
        return suspendCancellableCoroutine { continuation ->
            loadIconDrawable(
                path, width, height, anchorX, anchorY, baseAnchorMode,
                onLoaded = { bitmapDrawable ->
                    continuation.resumeWith(Result.success(bitmapDrawable))
                }, onFailed = { exception ->
                    XHSLog.debugAppLog(TAG, "首次图片加载失败。。。")
                    loadIconDrawable(
                        path, width, height, anchorX, anchorY, baseAnchorMode,
                        onLoaded = { bitmapDrawable ->
                            continuation.resumeWith(Result.success(bitmapDrawable))
                        }, onFailed = { exception ->
                            continuation.resumeWith(Result.failure(exception))
                            XHSLog.debugAppLog(TAG, "二次重试图片加载失败。。。")
                        })
                })
        }
    }

    /**
     * 加载首次的图标
     */
    open fun initAndShow() {
        // Records these params as the baseline that later alpha-only refreshes compare against.
        initOrLastParams = refreshParams
        val iconUrl = getIconUrl()
        // Without an icon URL the marker is built around a null drawable.
        if (iconUrl.isNullOrBlank()) {
            XHSLog.debugAppLog(TAG, "首图为空")
            updateMarker(refreshParams.isReset, null)
        } else {
            // One retry; if both loads fail only a log is written and this call adds no marker.
            loadIconDrawable(iconUrl, onLoaded = {
                iconDrawable = it
                updateMarker(refreshParams.isReset, it)
            }, onFailed = { exception ->
                XHSLog.debugAppLog(TAG, "首次图片加载失败。。。")
                loadIconDrawable(iconUrl, onLoaded = {
                    iconDrawable = it
                    updateMarker(refreshParams.isReset, it)
                }, onFailed = { exception ->
                    XHSLog.debugAppLog(TAG, "二次重试图片加载失败。。。")
                })
            })
        }
    }

    /**
     * 加载图标，地址无效或加载失败时回调 onFailed
     */
    fun loadIconDrawable(
        path: String,
        width: Int = getIconSize().first,
        height: Int = getIconSize().second,
        anchorX: Float = getAnchorX(),
        anchorY: Float = getAnchorY(),
        baseAnchorMode: Int = getIconAnchorMode(),
        onLoaded: (BitmapDrawable) -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        // Null or blank paths, and URIs that are neither network nor local file ones, go straight
        // to onFailed with a URISyntaxException.
        val uri =
            if (path.isNullOrBlank()) null else Uri.parse(path)
        if (uri == null) {
            onFailed(URISyntaxException(path, "image error"))
        } else if (UriUtil.isNetworkUri(uri) || UriUtil.isLocalFileUri(uri)) {
            // Declared before the call so the callbacks can dispose the load; if a callback runs
            // before loadBitmap returns, disposable is still null and nothing is disposed.
            var disposable: Disposable? = null
            disposable = LoadImageUtil.loadBitmap(
                path,
                width,
                height,
                anchorX,
                anchorY,
                baseAnchorMode,
                object : LoadImageUtil.Callback<Bitmap> {
                    override fun onSuccess(bitmap: Bitmap) {
                        disposable?.dispose()
                        // After destroy neither callback is forwarded, so a late result is
                        // dropped.
                        if (!destroyed) {
                            onLoaded(BitmapDrawable(context.resources, bitmap))
                        }
                    }

                    override fun onFail(exception: Throwable) {
                        disposable?.dispose()
                        if (!destroyed) {
                            XHSLog.debugAppLog(TAG, "loadIconDrawable onFail:exception=${exception.javaClass.name}, icon=$path")
                            onFailed(exception)
                        }
                    }
                })
        } else {
            onFailed(URISyntaxException(path, "image error"))
        }
    }

    companion object {
        /**
         * Uses the base class name, so every subclass logs under the same tag.
         */
        val TAG = BaseMarkerComponent::class.java.simpleName
    }

    /**
     * Only the stored info and latLng change; a marker already on the map keeps its position until
     * a refresh with isUpdateLocation rebuilds it.
     */
    override fun updateInfo(info: MarkerInfo) {
        this.markerInfo = info
        latLng = XYLatLng(info.latitude, info.longitude)
    }
}
