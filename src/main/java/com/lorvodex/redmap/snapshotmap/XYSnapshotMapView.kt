/*
 * Embeds a map view in a FrameLayout, frames and decorates it, screenshots it and can swap the
 * live map for a static bitmap background. There are two paths in. renderMap runs a coroutine on
 * ioScope that preloads marker images, suspends until the map loads and the camera settles, then
 * lets a render strategy place content. takeSnapshotByStrategy instead stores callbacks in fields
 * that the map's own event listener fires. Both end in replaceBySnapshot, which posts a delayed
 * screenshot; its callback reports timings from dataMap and, when replacing, pauses and removes
 * the map and resets mapLoaded. A full-size hotspot overlay receives clicks.
 */
@file:JvmName("XYSnapshotMapViewKt")
@file:JvmMultifileClass

package com.lorvodex.redmap.snapshotmap

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.common.util.UriUtil
import com.lorvodex.redmap.basepoimap.config.RedMapConfigManager
import com.lorvodex.redmap.basepoimap.model.EntranceMapCardInfo
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.redmap.basepoimap.model.RenderMapInfo
import com.lorvodex.redmap.basepoimap.utils.MapLog
import com.lorvodex.redmap.basepoimap.utils.ioScope
import com.lorvodex.redmap.dynamic.manager.XYMapLoaderManager
import com.lorvodex.redmap.snapshotmap.customview.MultiHotspotView
import com.lorvodex.redmap.snapshotmap.model.Hotspot
import com.lorvodex.redmap.snapshotmap.strategy.BaseMapAreaCtrlStrategy
import com.lorvodex.redmap.snapshotmap.strategy.BaseRenderMapStrategy
import com.lorvodex.redmap.snapshotmap.strategy.DefaultMapAreaCtrlStrategy
import com.lorvodex.redmap.snapshotmap.strategy.OneMarkerAreaCtrlStrategy
import com.lorvodex.redmap.utils.FrescoUtil
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.core.interfaces.XYMapEventListener
import com.lorvodex.xymap.core.interfaces.XYOnMapScreenShotListener
import com.lorvodex.xymap.core.model.XYCameraPosition
import com.lorvodex.xymap.core.model.XYUISettings
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

private const val TAG = "XYSnapshotMapView"

/**
 * 地图截图 View：渲染地图后可用截图替换地图实例
 */
open class XYSnapshotMapView @JvmOverloads constructor
    (context: Context, attrs: AttributeSet? = null,
     defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {


    // Null until the map plugin loads, and null again after a screenshot replaced the map;
    // initMapView then builds a new one.
    private var mapView: XYMapView? = null
    // Set by onMapLoaded and reset when the map is replaced; addMapEventListener reads it to
    // replay the load event to late listeners.
    private var mapLoaded = false
    // Created once by ensureHotspotView as a full-size overlay; because init adds it after the
    // map, it sits above the map in child order.
    private var hotspotView: MultiHotspotView? = null
    /**
     * 当前使用的 ctrl 策略
     */
    private var areaCtrlStrategy: BaseMapAreaCtrlStrategy? = null

    // Set by takeSnapshotByStrategy and run on every onMapLoaded of the current map; it is not
    // cleared here, so it stays set for later loads.
    private var mapLoadedCallback: (() -> Unit)? = null
    // Runs from the map's onCameraChange before the other listeners are notified; the version set
    // by takeSnapshotByStrategy nulls itself on first run.
    private var cameraFinishCallback: (() -> Unit)? = null
    // 是否正在截图流程中
    private var snapshotInProgress = false
    // Kept so a new renderMap call can cancel the previous render before starting its own.
    private var renderJob: Job? = null
    // A single reused view whose background holds the screenshot; initMapView removes it before it
    // creates a fresh map.
    private val snapshotView by lazy { View(context) }
    // Collects initmap_cost, control_cost, snapshot_cost and failed_code; entries persist between
    // snapshots and are overwritten, and the whole map goes to trackMapPerformance on each
    // screenshot.
    private val dataMap by lazy { mutableMapOf<String, String>() }
    // 地图 view（mapView） 初始化耗时
    private var mapInitStartTime = System.currentTimeMillis()
    // 控图/渲染等各个阶段耗时
    private var stageStartTime = System.currentTimeMillis()
    // 地图截图耗时
    private var snapshotStartTime = System.currentTimeMillis()

    // Listeners fed by the map's own listener; awaitMapLoaded and awaitCameraChangeFinished add
    // themselves here as one-shot entries.
    private val mapEventListeners = mutableListOf<XYMapEventListener>()

    // The map is created before the hotspot overlay so the overlay ends up above it and gets
    // touches first.
    init {
        XHSLog.debugAppLog(TAG, "XYSnapshotMapView init")
        mapInitStartTime = System.currentTimeMillis()
        initMapView()
        ensureHotspotView()
    }

    // Posted by requestLayout so that a manual measure and layout pass runs on the next loop
    // iteration.
    private val layoutRunnable = Runnable {
        measureAndLayout()
    }

    // Re-measures every child at the view's current size; for a 300x200 view each MATCH_PARENT
    // child, such as the snapshot view, is measured at exactly 300x200.
    private fun measureAndLayout() {
        measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        layout(left, top, right, bottom)
    }

    // Starts the snapshot_cost timer, then asks the map for a bitmap; does nothing if mapView is
    // null, so the callback is never invoked in that case.
    private fun takeMapScreenShot(replaceBySnapshot: Boolean = true, callback: ((Bitmap?) -> Unit)? = null) {
        snapshotStartTime = System.currentTimeMillis()
        mapView?.takeMapScreenShot(object : XYOnMapScreenShotListener {
            override fun onScreenShot(bitmap: Bitmap?) {
                dataMap["snapshot_cost"] = (System.currentTimeMillis() - snapshotStartTime).toString()
                // failed_code becomes the code of NULL_BITMAP when no bitmap arrives, otherwise
                // the code of SUCCESS.
                dataMap["failed_code"] = (if (bitmap == null) {
                    SnapshotMapViewFailCode.NULL_BITMAP
                } else {
                    SnapshotMapViewFailCode.SUCCESS
                }).code
                trackMapPerformance(dataMap)
                if (replaceBySnapshot) {
                    // With a null bitmap the background is null, so the map is still removed below
                    // and the snapshot view stays blank.
                    snapshotView.background = bitmap?.let { BitmapDrawable(context.resources, it) }
                    if (snapshotView.parent == null) {
                        // Index 0 keeps the snapshot under the hotspot overlay and any debug
                        // label.
                        addView(snapshotView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                    }
                    XHSLog.debugAppLog(TAG, "onMapScreenShot bitmap: $bitmap")

                    // With debug info on, each replacement adds another label naming the map type.
                    if (RedMapConfigManager.showDebugInfoConfig ) {
                        val debugInfoTv = TextView(context)
                        val typeStr = "截图替换地图实例: ${mapView?.getMapType()}"
                        debugInfoTv.text = typeStr
                        debugInfoTv.layoutParams = LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT)
                        addView(debugInfoTv)
                    }

                    // 截完图,清理掉xymap 并置空
                    mapView?.onPause()
                    removeView(mapView)
                    mapView = null
                    // Clearing mapLoaded stops addMapEventListener from replaying a load event for
                    // a map that is gone.
                    mapLoaded = false
                }
                // The callback runs while snapshotInProgress is still true, so a
                // takeSnapshotByStrategy call made from inside it is rejected.
                callback?.invoke(bitmap)
                snapshotInProgress = false
            }
        })
    }

    // Moves to the main thread through LightExecutor before the screenshot, since the screenshot
    // handler adds and removes views.
    private fun handleMapLoaded(replaceBySnapshot: Boolean = true, callback: ((Bitmap?) -> Unit)? = null) {
        LightExecutor.runOnMainThread { // 切换到主线程
            takeMapScreenShot(replaceBySnapshot, callback)
        }
    }

    // Each listener is called in its own try block, so one that throws is logged and the rest
    // still receive onMapLoaded.
    private fun safeNotifyMapLoaded(listeners: List<XYMapEventListener>) {
        // 监听者可能在回调中移除自身，因此遍历副本
        listeners.toList().forEach {
            try {
                it.onMapLoaded()
            } catch (e: Exception) {
                MapLog.logError(TAG, "safeNotifyMapLoaded error:$e")
            }
        }
    }

    // Called from the map's onMapClick; invokes onMapClick on a copy of the list and logs any
    // exception.
    private fun safeNotifyMapCameraChange(listeners: List<XYMapEventListener>) {
        listeners.toList().forEach {
            try {
                it.onMapClick()
            } catch (e: Exception) {
                MapLog.logError(TAG, "safeNotifyMapCameraChange error:$e")
            }
        }
    }

    // Passes the settled camera position to every listener's onCameraChange, iterating a copy so
    // listeners may remove themselves.
    private fun safeNotifyMapCameraChangeFinish(listeners: List<XYMapEventListener>, cameraPosition: XYCameraPosition) {
        listeners.toList().forEach {
            try {
                it.onCameraChange(cameraPosition)
            } catch (e: Exception) {
                MapLog.logError(TAG, "safeNotifyMapCameraChangeFinish error:$e")
            }
        }
    }

    // The list allows duplicates; adding the same listener twice notifies it twice.
    fun addMapEventListener(listener: XYMapEventListener) {
        mapEventListeners.add(listener)
        // A listener added after load gets onMapLoaded right away; other listeners are not notified.
        if (mapLoaded) {
            safeNotifyMapLoaded(listOf(listener))
        }
    }

    // Returns null once a screenshot has replaced the map.
    fun getXYMapView(): XYMapView? = mapView

    /**
     * 通过 Strategy 截图，Strategy 负责控图逻辑
     */
    fun renderMap(renderMapInfo: RenderMapInfo?, mapEntranceStrategy: BaseRenderMapStrategy, iXYSnapshotCallback: IXYSnapshotCallback) {
        // A null info finishes at once with a null snapshot; no job is started.
        if (renderMapInfo == null) {
            XHSLog.errorAppLog(TAG, "renderMap(): invalid renderMapInfo:$renderMapInfo")
            iXYSnapshotCallback.onSnapshotReady(null)
            return
        }
        // Clears and reuses an existing map; otherwise creates one if the plugin is loaded.
        initMapView()
        mapView ?: let {
            XHSLog.errorAppLog(TAG, "setMarkersAndTakeSnapshot(): map is null")
            iXYSnapshotCallback.onSnapshotReady(null)
            return
        }
        // Each early return here reports a null snapshot through onSnapshotReady.
        if (!XYMapLoaderManager.checkMapLoadSuccess("snapshot_map", false)) {
            XHSLog.errorAppLog(TAG, "setMarkersAndTakeSnapshot(): map is null")
            iXYSnapshotCallback.onSnapshotReady(null)
            return
        }
        // A cancelled render rethrows below, so only the newest request reaches onSnapshotReady.
        renderJob?.cancel()
        // Steps run in order: images are loaded first so the strategy can use preloaded drawables,
        // and framing waits for load because a camera move needs a loaded map.
        renderJob = ioScope.launch {
            try {
                XHSLog.debugAppLog(TAG, "render job start")
                // 加载资源
                loadResources(renderMapInfo)
                // 等待地图加载就绪
                awaitMapLoaded()
                // 控图
                mapEntranceStrategy.controlMapArea(context, this@XYSnapshotMapView, renderMapInfo)
                // 等待相机更新完成
                awaitCameraChangeFinished()
                // Measured from stageStartTime, which onMapLoaded sets, so this covers framing
                // plus waiting for the camera.
                dataMap["control_cost"] = (System.currentTimeMillis() - stageStartTime).toString()
                mapEntranceStrategy.renderMap(context, this@XYSnapshotMapView, renderMapInfo)
                iXYSnapshotCallback.beforeSnapshot()
                // 截图延迟至少 1000ms
                val delay = RedMapConfigManager.snapshotMapDelay.let {
                    // The delay is at least 1000 ms: a configured 500 gives 1000, while 2500 stays
                    // 2500.
                    if (it > 1000L) it else 1000L
                }
                // The replace flag keeps its default of true, so this path always swaps the map
                // for the bitmap.
                replaceBySnapshot(renderMapInfo.snapshot, delay) { iXYSnapshotCallback.onSnapshotReady(it) }
            } catch (cancel: CancellationException) {
                XHSLog.errorAppLog(TAG, "renderMap cancel: $cancel")
                // Cancellation is rethrown so the coroutine ends as cancelled; other errors are
                // logged and the callback receives null.
                throw cancel
            } catch (exception: Exception) {
                // Any other failure, including one thrown by a strategy, reports a null snapshot.
                XHSLog.errorAppLog(TAG, "renderMap failed: $exception")
                iXYSnapshotCallback.onSnapshotReady(null)
            }
        }
    }

    /**
     * 支持传入 Map 的业务参数配置，调用后自动生成 Snapshot 图片
     */
    fun takeSnapshotByStrategy(iXYSnapshotCallback: IXYSnapshotCallback, entranceMapCardInfo: EntranceMapCardInfo? = null, mapAreaCtrlStrategy: BaseMapAreaCtrlStrategy? = null) {
        // The flag is cleared only on the early returns below or after the screenshot callback, so
        // a second call while one is pending returns without invoking its callback.
        if (snapshotInProgress) {
            XHSLog.errorAppLog(TAG, "takeSnapshotByStrategy(): 正在上一次截图流程中，请勿重复调用")
            return
        }
        snapshotInProgress = true
        // 不重新加载地图
        initMapView()
        // This goes through the overridden setOnClickListener, so the click lands on the hotspot
        // overlay.
        entranceMapCardInfo?.onClickListener?.let { onClick ->
            setOnClickListener { onClick.invoke() }
        }
        mapView ?: let {
            XHSLog.errorAppLog(TAG, "setMarkersAndTakeSnapshot(): map is null")
            iXYSnapshotCallback.onSnapshotReady(null)
            snapshotInProgress = false
            return
        }
        if (!XYMapLoaderManager.checkMapLoadSuccess("snapshot_map", false)) {
            XHSLog.errorAppLog(TAG, "setMarkersAndTakeSnapshot(): map is null")
            iXYSnapshotCallback.onSnapshotReady(null)
            snapshotInProgress = false
            return
        }
        // With no card info the map is replaced by the screenshot.
        val replaceBySnapshot = entranceMapCardInfo?.replaceBySnapshot ?: true
        // Without markers and without a strategy, the screenshot is taken after the default 1000
        // ms with no wait for map load or camera.
        if ((entranceMapCardInfo?.markers?.size ?: 0) == 0 && mapAreaCtrlStrategy == null) {
            iXYSnapshotCallback.beforeSnapshot()
            replaceBySnapshot(replaceBySnapshot) { iXYSnapshotCallback.onSnapshotReady(it) }
        } else {
            // An explicit strategy wins; otherwise exactly one marker picks
            // OneMarkerAreaCtrlStrategy and any other count, for example 3, picks
            // DefaultMapAreaCtrlStrategy.
            val strategy = mapAreaCtrlStrategy ?: if (entranceMapCardInfo?.markers?.size == 1) {
                OneMarkerAreaCtrlStrategy()
            } else {
                DefaultMapAreaCtrlStrategy()
            }
            // Stored in a field because the callbacks below read it when they fire.
            areaCtrlStrategy = strategy
            // 业务在 xymapview onMapLoaded 后操作 Marker
            mapLoadedCallback = {
                areaCtrlStrategy?.controlMapArea(context, this@XYSnapshotMapView, entranceMapCardInfo)
            }
            // If the map has already loaded, onMapLoaded will not fire again for it, so framing
            // starts now.
            if (mapLoaded) {
                mapLoadedCallback?.invoke()
            }
            // This clears itself when it runs, so only the first camera change after it is set
            // runs it.
            cameraFinishCallback = {
                cameraFinishCallback = null
                dataMap["control_cost"] = (System.currentTimeMillis() - stageStartTime).toString()
                areaCtrlStrategy?.addEntranceMarkers(context, this@XYSnapshotMapView, entranceMapCardInfo)
                iXYSnapshotCallback.beforeSnapshot()

                replaceBySnapshot(replaceBySnapshot) {
                    iXYSnapshotCallback.onSnapshotReady(it)
                }
            }
        }
    }

    // Uses this view's handler via postDelayed, so the screenshot waits for the given delay after
    // the call, 1000 ms by default.
    private fun replaceBySnapshot(replaceBySnapshot: Boolean = true, delay: Long = 1000L, callback: ((Bitmap?) -> Unit)? = null) {
        postDelayed({
            handleMapLoaded(replaceBySnapshot, callback) }, delay)
    }

    // With debug info on, also draws the hotspot's rect; marks the overlay clickable so it takes
    // touches.
    fun addHotspot(hotspot: Hotspot) {
        XHSLog.debugAppLog(TAG, "addHotspot: $hotspot")
        if (RedMapConfigManager.showDebugInfoConfig) {
            addRectOverlay(hotspot.rect, this)
        }
        ensureHotspotView()
        hotspotView?.addHotspot(hotspot)
        hotspotView?.isClickable = true
    }

    // Resumes with the first camera position reported after registration and removes itself;
    // cancellation also removes it, so no stale listener stays.
    suspend fun awaitCameraChangeFinished(): XYCameraPosition = suspendCancellableCoroutine { continuation ->
        val callback = object : XYMapEventListener {
            override fun onCameraChange(cameraPosition: XYCameraPosition) {
                super.onCameraChange(cameraPosition)
                XHSLog.debugAppLog(TAG, "awaitCameraChangeFinished->awaitCameraChangeFinished")
                removeMapEventListener(this)
                continuation.resume(cameraPosition)
            }

            // Left empty because addMapEventListener replays onMapLoaded to new listeners when the
            // map is already loaded.
            override fun onMapLoaded() {

            }
        }
        addMapEventListener(callback)
        continuation.invokeOnCancellation {
            removeMapEventListener(callback)
        }
    }

    /**
     * 等待地图加载完成
     */
    suspend fun awaitMapLoaded() = suspendCancellableCoroutine<Unit> { continuation ->
        val callback = object : XYMapEventListener {
            // If mapLoaded is already true, addMapEventListener calls this at once, so the
            // coroutine resumes without waiting.
            override fun onMapLoaded() {
                XHSLog.debugAppLog(TAG, "awaitMapLoaded->onMapLoaded")
                removeMapEventListener(this)
                continuation.resume(Unit)
            }
        }
        addMapEventListener(callback)
        continuation.invokeOnCancellation {
            removeMapEventListener(callback)
        }
    }

    // Removes only the first matching entry.
    fun removeMapEventListener(listener: XYMapEventListener) {
        mapEventListeners.remove(listener)
    }

    // Idempotent: a second call keeps the existing overlay.
    fun ensureHotspotView() {
        if (hotspotView != null) {
            return
        }
        hotspotView = MultiHotspotView(context)
        addView(hotspotView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    // Reuses an existing map after clearing it and skips the plugin check; a new map is built only
    // when none exists.
    private fun initMapView() {
        mapView?.let {
            it.clearMap()
            MapLog.logDebug(TAG, "initMapView->clearMap")
            return
        }
        // 判断聚点地图so、插件加载是否完成
        if (!XYMapLoaderManager.checkMapLoadSuccess("snapshot_map", false)) {
            MapLog.logError(TAG, "initMapView(): 插件/so加载失败")
            return
        }
        // The old screenshot is removed so the new live map is visible.
        if (snapshotView.parent != null) {
            removeView(snapshotView)
        }
        mapView = XYMapView(context)
        mapView?.setMapCustomStyle(RedMapConfigManager.poiQMapStyleId)
        MapLog.logDebug(TAG, "initMapView->create map:$mapView")
        addView(mapView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // 设置 MapView 相关属性和事件监听器
        mapView?.let {
            // Resumed right away; the screenshot handler pauses it before removing it.
            it.onResume()
            // Zoom and scroll gestures are off, so camera changes come only from code such as the
            // strategies.
            it.setUISettings(XYUISettings(
                    zoomGesturesEnabled = false,
                    scrollGesturesEnabled = false))
            it.setMapEventListener(object : XYMapEventListener {
                override fun onMapLoaded() {
                    MapLog.logDebug(TAG, "---------->onMapLoaded")
                    // mapLoaded is set before any callback, so a listener added during them
                    // receives the replayed load event.
                    mapLoaded = true
                    mapLoadedCallback?.invoke()
                    // mapInitStartTime is set only at construction, so for a map rebuilt later
                    // this cost counts from construction time.
                    dataMap["initmap_cost"] = (System.currentTimeMillis() - mapInitStartTime).toString()
                    // Starts the timer that control_cost later reads.
                    stageStartTime = System.currentTimeMillis()
                    safeNotifyMapLoaded(mapEventListeners)
                }

                override fun onMapClick() {
                    super.onMapClick()
                    safeNotifyMapCameraChange(mapEventListeners)
                }

                override fun onCameraChange(cameraPosition: XYCameraPosition) {
                    super.onCameraChange(cameraPosition)
                    MapLog.logDebug(TAG, "---------->onCameraChangeFinish")
                    // The stored callback runs before the listeners, so framing completion and the
                    // snapshot scheduling happen first.
                    cameraFinishCallback?.invoke()
                    safeNotifyMapCameraChangeFinish(mapEventListeners, cameraPosition)
                }
            })
        }
    }

    // These overloads only delegate, but being final they cannot be overridden, so calls made from
    // init and the screenshot handler always reach FrameLayout.
    final override fun addView(child: View?) {
        super.addView(child)
    }

    final override fun addView(child: View?, index: Int) {
        super.addView(child, index)
    }

    final override fun addView(child: View?, width: Int, height: Int) {
        super.addView(child, width, height)
    }

    final override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        super.addView(child, params)
    }

    // Also posts layoutRunnable, so every layout request adds one more manual measure and layout
    // of this view.
    override fun requestLayout() {
        super.requestLayout()
        post(layoutRunnable)
    }

    // The listener goes to the hotspot overlay, not to this view, creating the overlay if needed.
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        ensureHotspotView()
        hotspotView?.setOnClickListener(onClickListener)
    }

    // Does nothing when no overlay exists.
    fun clearHotspots() {
        hotspotView?.clearHotspots()
    }

    // Runs on Dispatchers.Default and launches one child job per non-empty icon or image URL, then
    // waits for all; two markers with both set give four jobs. Failed loads resume with null, so
    // the join still completes.
    suspend fun loadResources(renderMapInfo: RenderMapInfo) {
        withContext(Dispatchers.Default) {
            XHSLog.debugAppLog(TAG, "loadResources start")
            val jobs = mutableListOf<Job>()
            for (marker in renderMapInfo.markers) {
                val icon = marker.markerInfo.mapMarkerStyle?.standardInfoStyle?.icon ?: ""
                val image = marker.markerInfo.mapMarkerStyle?.standardInfoStyle?.image ?: ""
                if (icon.isNotEmpty()) {
                    val job = launch {
                        loadIconDrawable(icon, marker)
                    }
                    jobs += job
                }
                if (image.isNotEmpty()) {
                    val job = launch {
                        loadIconDrawable(image, marker)
                    }
                    jobs += job
                }
            }
            jobs.joinAll()
            XHSLog.debugAppLog(TAG, "loadResources end")
        }
    }

    // Uses suspendCoroutine, which is not cancellable; each path resumes exactly once.
    suspend fun loadIconDrawable(iconUrl: String?, poiMarker: PoiMarker): Drawable? = suspendCoroutine { continuation ->
        if (iconUrl.isNullOrBlank()) {
            XHSLog.errorAppLog(TAG, "url is null or blank")
            continuation.resume(null)
            return@suspendCoroutine
        }
        val uri = Uri.parse(iconUrl)
        // Only network or local file URIs are fetched; any other scheme resumes with null and
        // leaves the marker unchanged.
        if (UriUtil.isNetworkUri(uri) || UriUtil.isLocalFileUri(uri)) {
            // 48 dp via the system display metrics; at density 3.0 that is 144 px.
            val targetWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48F,
                    Resources.getSystem().displayMetrics).toInt()
            val targetHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48F,
                    Resources.getSystem().displayMetrics).toInt()

            FrescoUtil.loadBitmap(iconUrl, targetWidth, targetHeight,
                    object : FrescoUtil.Callback<Bitmap> {
                        override fun onSuccess(result: Bitmap) {
                            val drawable = BitmapDrawable(context.resources, result)
                            val markerStyle = poiMarker.markerInfo.mapMarkerStyle?.standardInfoStyle
                            // Icon is compared first, so when icon and image share one URL only
                            // preloadIconDrawable is set.
                            if (markerStyle?.icon == iconUrl) {
                                markerStyle?.preloadIconDrawable = drawable
                            } else if (markerStyle?.image == iconUrl) {
                                markerStyle?.preloadImageDrawable = drawable
                            }
                            continuation.resume(drawable)
                        }

                        override fun onFail(throwable: Throwable) {
                            // Logs the failure and resumes with null instead of failing the
                            // surrounding loadResources.
                            XHSLog.debugAppLog(TAG, "loadIconDrawable onFail:exception=${throwable.javaClass.name}, icon=$iconUrl")
                            continuation.resume(null)
                        }
                    })
        } else {
            continuation.resume(null)
        }
    }

    companion object {
    }
}
