/*
 * Wraps an XYMapView in a React Native FrameLayout and drives its camera, overlays, user-location
 * dot, privacy polygon and sport-track recording from JS-facing setters. Markers, polylines and
 * circles are kept in an ordered features list that mirrors JS child indices, and each one
 * attaches itself to this host. Camera moves are centred on a content rectangle shrunk by JS
 * insets rather than on the view centre, so contentRect, contentCenter and mapContentPadding are
 * shared by every conversion and bounds fit. Map listener callbacks turn camera changes into init,
 * camera-start and centre-changed events, tagged with the actionType of whatever started the move.
 * Calls that arrive before the map is loaded, or before the first location fix, are stored and
 * replayed once those events arrive.
 */
package com.lorvodex.reactnative.plugin.rnmap

import android.content.res.Resources
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.uimanager.ThemedReactContext
import com.lorvodex.reactnative.plugin.basepoimap.mapview.ViewAttacherGroup
import com.lorvodex.reactnative.plugin.rnmap.circle.RCTXYMapCircleView
import com.lorvodex.reactnative.plugin.rnmap.interfaces.MapFeature
import com.lorvodex.reactnative.plugin.rnmap.interfaces.MapFeatureConfig
import com.lorvodex.reactnative.plugin.rnmap.interfaces.MapFeatureHost
import com.lorvodex.reactnative.plugin.rnmap.marker.RCTXYMapMarkerView
import com.lorvodex.reactnative.plugin.rnmap.polyline.RCTXYMapPolylineView
import com.lorvodex.reactnative.plugin.rnmap.utils.OverlayRenderMode
import com.lorvodex.reactnative.plugin.rnmap.utils.RCTXYEventEmitter
import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.XYPOIMapView
import com.lorvodex.redmap.basepoimap.config.RedMapConfigManager
import com.lorvodex.redmap.basepoimap.interfaces.IDependencyProxy
import com.lorvodex.redmap.basepoimap.marker.components.MapUserLocation
import com.lorvodex.redmap.basepoimap.model.AddTrackTraceReq
import com.lorvodex.redmap.basepoimap.model.MapCenterChangedParams
import com.lorvodex.redmap.basepoimap.model.MapCenterRadius
import com.lorvodex.redmap.basepoimap.model.MapViewArea
import com.lorvodex.redmap.basepoimap.model.Screen
import com.lorvodex.redmap.basepoimap.model.SnapShotInsets
import com.lorvodex.redmap.basepoimap.model.TrackTraceReq
import com.lorvodex.redmap.basepoimap.model.XYMapAreaInfo
import com.lorvodex.redmap.basepoimap.model.ZIndex
import com.lorvodex.redmap.basepoimap.polyline.XYMapPolylineManager
import com.lorvodex.redmap.basepoimap.sport.SportManagerTrackLifecycleCallback
import com.lorvodex.redmap.basepoimap.sport.XYMapSportManager
import com.lorvodex.redmap.basepoimap.sport.track.client.ITrackLifecycleCallback
import com.lorvodex.redmap.basepoimap.utils.MapLog
import com.lorvodex.redmap.basepoimap.utils.calculateDistance
import com.lorvodex.redmap.basepoimap.utils.canUseAnimation
import com.lorvodex.redmap.basepoimap.utils.computeOffset
import com.lorvodex.redmap.basepoimap.utils.dp2px
import com.lorvodex.redmap.basepoimap.utils.hasLocationPermission
import com.lorvodex.redmap.basepoimap.utils.setLowDeviceMode
import com.lorvodex.redmap.basepoimap.utils.toScreenPoint
import com.lorvodex.redmap.utils.RnMapEnv
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.ui.tablayout.ext.dpToPx
import com.lorvodex.utils.core.ScreenUtils
import com.lorvodex.utils.devicelevel.DeviceLevelUtils
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.core.interfaces.XYInfoWindowAdapter
import com.lorvodex.xymap.core.interfaces.XYMapEventListener
import com.lorvodex.xymap.core.interfaces.XYOnMapScreenShotListener
import com.lorvodex.xymap.core.model.XYBoundsPadding
import com.lorvodex.xymap.core.model.XYCameraPosition
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYLatLngBounds
import com.lorvodex.xymap.core.model.XYLocation
import com.lorvodex.xymap.core.model.XYMapMotionEvent
import com.lorvodex.xymap.core.model.XYMarker
import com.lorvodex.xymap.core.model.XYPolygon
import com.lorvodex.xymap.core.model.XYPolygonOptions
import com.lorvodex.xymap.core.model.XYUISettings
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The map defaults to a new XYMapView created with scene "poi_map". React host resume, pause and
 * destroy are forwarded to it through LifecycleEventListener, which the init block registers.
 */
class RCTXYMapView(context: ThemedReactContext,
                   map: XYMapView = XYMapView(context, scene = "poi_map")) : FrameLayout(context), LifecycleEventListener, MapFeatureHost {

    companion object {

        private const val TAG = "RCTXYMapView"
    }

    /**
     * initMapView adds this view as the first child, so the attacher group and any plain child
     * views added later draw above it.
     */
    private val mapView: XYMapView = map

    /**
     * The user-location helper works on the same mapView. Its latitude and longitude are written
     * only by locateWithCallback.
     */
    private val userLocation = MapUserLocation(mapView)

    /**
     * Remembers the requested visibility so that locateWithCallback can apply it again once the
     * first location fix has arrived.
     */
    private var showUserLocation: Boolean = false

    //首次定位完成
    private var firstLocationReceived = false

    //地图加载完成
    private var mapLoaded = false

    // 等待地图加载完成后执行的操作
    private var pendingCenter: XYLatLng? = null

    // 轨迹隐私模式多边形
    private var privacyPolygon: XYPolygon? = null
    /**
     * Parent for marker views that have no parent of their own. It is created by initAttacherGroup
     * and set to null in onHostDestroy; after that, the ?. calls in addFeatureAt and
     * removeFeatureAt do nothing.
     */
    private var attacherGroup: ViewAttacherGroup? = null

    /**
     * When this is null, no events reach JS; every emit goes through ?.
     */
    var eventEmitter: RCTXYEventEmitter? = null
    private var source: String? = null

    /**
     * Refreshed on each camera finish from the content rectangle's corners. It stays null until
     * the first finish and keeps its old value whenever a corner fails to convert.
     */
    var mapContentLatLngBounds: XYLatLngBounds? = null
    /**
     * Set to true by onCameraChangeStart and to false by onCameraChangeFinish, so only the first
     * start callback of a movement emits an event.
     */
    var cameraChanging = false
    var zoomLevelChanged = 0 //0-缩放等级未变化 1-缩放等级发生变化
    /**
     * The camera position at the last finish; the next finish compares its zoom with this one to
     * fill zoomLevelChanged.
     */
    var mCameraPosition : XYCameraPosition? = null

    // 缩放完成后要移动到的中心点
    private var zoomTargetCenter: XYLatLng? = null
    // 是否启用定位回调
    private var locationCallbackEnabled = false
    /**
     * Invoked from userLocation.show only while locationCallbackEnabled is true.
     */
    private var locationCallback: ((location: XYLocation?) -> Unit)? = null

    /**
     * Starts in MODE_VIEW and is exposed to features through MapFeatureHost; setOverlayRenderMode
     * changes it in place.
     */
    override val hostConfig = MapFeatureConfig(renderMode = OverlayRenderMode.MODE_VIEW)
    /**
     * A single shared settings object: each setter changes one flag and pushes the whole object,
     * so flags set earlier stay in effect.
     */
    private val uiSettings = XYUISettings()
    /**
     * Its order follows the indices used by addFeatureAt, removeFeatureAt and getFeatureView;
     * plain child views are never stored here.
     */
    private val features = mutableListOf<MapFeature>()
    override val hostView: XYMapView get() = mapView
    private val mapEventListeners = mutableListOf<XYMapEventListener>()//地图事件集合
    /**
     * Read live from mapView on every access, unlike mCameraPosition, which only changes at camera
     * finish.
     */
    val cameraPosition: XYCameraPosition? get() = mapView.getCameraPosition()

    val currentLocation: XYLocation? get() = userLocation.currentLocation
    val currentLocationLat: Double get() = userLocation.latitude
    val currentLocationLng: Double get() = userLocation.longitude
    /**
     * Reading this creates the lazy sport manager if no track call has done so yet.
     */
    val currentTrackId: String get() = mSportManager.currentTrackId
    val featureCount: Int get() = features.size

    /**
     * Converts the centre of the inset content rectangle, not the view centre, to a coordinate;
     * returns null when the conversion fails.
     */
    val mapContentCenterLatLng get():XYLatLng? {
        return mapView.fromScreenLocation(Point(contentCenter.x.toInt(), contentCenter.y.toInt()))
    }
    val mapRadius: Int
        get() {
            val region = mapView.getVisibleRegion()
            if (region != null) {
                // Returns half the distance between the visible region's farLeft and nearRight
                // corners; returns 0 when the map reports no visible region.
                return (calculateDistance(region.farLeft, region.nearRight) / 2).toInt()
            }
            return 0
        }
    /**
     * The fallback centre that moveToInitLocation uses when location permission is missing.
     */
    private val initLocation: XYLatLng by lazy {
        XYLatLng(31.23038,121.473654)
    }
    /**
     * Reading this also writes the shared XYPOIMapView.contentRadius and logs it. For example, a
     * corner-to-corner distance of 4000 gives 2000. It returns 0 until mapContentLatLngBounds
     * exists.
     */
    val showContentRadius: Int
        get() {
            mapContentLatLngBounds?.let {
                val northeast = it.northeast
                val southwest = it.southwest
                val radius = (calculateDistance(northeast, southwest) / 2).toInt()
                XYPOIMapView.contentRadius = radius
                XHSLog.debug(TAG, "显示半径 ${XYPOIMapView.contentRadius}")
                return XYPOIMapView.contentRadius
            }
            return 0
        }
    //用于计算可视区域矩形
    private var contentRect = RectF()
    /**
     * Holds only the top-left and bottom-right corners of the content rectangle. Corners that fail
     * to convert are skipped, so the list has zero, one or two entries.
     */
    val showContentPolygon: List<XYLatLng>
        get(): List<XYLatLng> {
            val list: MutableList<XYLatLng> = ArrayList()
            var p: PointF = PointF(contentRect.left, contentRect.top)
            var latLng = mapView.fromScreenLocation(Point(p.x.toInt(), p.y.toInt()))
            XHSLog.debug(TAG, "getShowContentPolygon ltPoint: ${latLng}")
            latLng?.let { list.add(it) }
            p = PointF(contentRect.right, contentRect.bottom)
            latLng = mapView.fromScreenLocation(Point(p.x.toInt(), p.y.toInt()))
            XHSLog.debug(TAG, "getShowContentPolygon rbLatLng: ${latLng}")
            latLng?.let { list.add(it) }
            return list
        }
    /**
     * contentRect and contentCenter start as the full screen (updateVisibleBounds) and are
     * replaced by applyContentInsets. Every content-centred conversion and move reads them.
     */
    private var contentCenter = PointF()
    // 可视区域上下左右四边离屏幕的距离
    var mapContentPadding: RectF = RectF()
        /**
         * Holds pixel values and is written only by applyContentInsets. Bounds fits use it as
         * camera padding.
         */
        private set
    /**
     * Read once at construction; index 0 is the width and index 1 is the height, both used to
     * build contentRect.
     */
    private val screenSize: IntArray = ScreenUtils.getScreenSize()
    /**
     * Set to 1 by initMapView, to 5 by programmatic moves and to 2 by touches. It is sent with
     * camera-start and centre-changed events and reset to 15 after each finish that gets past the
     * zoom-target step.
     */
    var actionType = 15
        private set
    /**
     * Loaded once through ServiceLoader; if it is null, updateDependencyProxy does nothing.
     */
    private val dependencyProxy: IDependencyProxy? = ServiceLoader.load(
        IDependencyProxy::class.java).get()

    /**
     * initStartTime and mapLoadedTime are only used for the load-cost log in onMapLoaded.
     */
    @Volatile
    private var initStartTime = SystemClock.elapsedRealtime()

    @Volatile
    private var mapLoadedTime = SystemClock.elapsedRealtime()

    /**
     * Makes sure the init event is sent once: from onMapLoaded when no centre is pending,
     * otherwise from the first camera finish.
     */
    private var needsRefresh = true

    /**
     * Built on first use by any track method or by currentTrackId. It is wired to this view's
     * context, a polyline manager bound to mapView, and a lifecycle callback that points back at
     * the manager.
     */
    private val mSportManager by lazy {
        XYMapSportManager().also { manager ->
            manager.context = mapView.context
            manager.polylineManager = XYMapPolylineManager().also { it.mapView = mapView }
            manager.trackLifecycleCallback = SportManagerTrackLifecycleCallback().also { it.sportManager = manager }
            manager.trackLifecycleCallbacks = CopyOnWriteArrayList()
        }
    }

    /**
     * initMapView runs before updateVisibleBounds, so the content rectangle is the full screen
     * until JS sends insets.
     */
    init {
        MapLog.info(TAG, "init")
        context.addLifecycleEventListener(this)
        initMapView()
        updateVisibleBounds()
    }

    /**
     * 轨迹隐私模式
     * @param isOpen 是否打开
     */
    fun setPrivacyMode(isOpen: Boolean) {
        // Turning privacy mode on rebuilds the polygon over the current visible region; turning it
        // off removes it.
        if (isOpen) {
            addPrivacyPolygon()
        } else {
            exitTracePrivacyMode()
        }
    }

    /**
     * index must lie within 0..features.size, or the list insert throws. A marker without a parent
     * is first put into attacherGroup, then inserted and attached; polylines and circles are
     * attached before they are inserted.
     */
    fun addFeatureAt(child: View?, index: Int) {
        if (child == null) return
        if (child is RCTXYMapMarkerView) {
            if (child.parent == null) {
                attacherGroup?.addView(child)
            }
            features.add(index, child)
            child.attach(this)
        } else if (child is RCTXYMapPolylineView) {
            child.attach(this)
            features.add(index, child)
        } else if (child is RCTXYMapCircleView) {
            child.attach(this)
            features.add(index, child)
        } else {
            XHSLog.warn(TAG, "--------------add non overlay:$child")
            // Plain views are appended to the FrameLayout's own children, above mapView and
            // attacherGroup; they are not tracked in the features list.
            addView(child)
        }
    }

    /**
     * A detach that throws is logged and skipped, so the remaining features are still detached
     * before the list is cleared.
     */
    override fun removeAllViews() {
        XHSLog.debug(TAG, "removeAllViews() start, features count: ${features.size}")
        
        // 1. 先清理 features 列表中的所有 feature
        features.forEach { feature ->
            try {
                feature.detach()
            } catch (e: Exception) {
                XHSLog.warn(TAG, "removeAllViews() remove feature error: ${e.message}")
            }
        }
        features.clear()
        
        // 2. 调用父类的 removeAllViews（会移除 mapView 和 attacherGroup）
        super.removeAllViews()
        
        XHSLog.debug(TAG, "removeAllViews() done")
    }

    /**
     * 更新底图的中心点
     */
    fun setCenterCoordinate(center: XYLatLng) {
        // Until onMapLoaded runs, only the latest centre is kept; it is then applied once, without
        // animation.
        MapLog.debug(TAG, "setCenterCoordinate()-->c: $center, init:$mapLoaded")
        if (!mapLoaded) {
            pendingCenter = center
            return
        }
        moveToLatLng(center, false)
    }

    /**
     * 更新地图的中心点和缩放级别
     */
    fun setMapCenterAndRadius(mapCenterRadius: MapCenterRadius) {
        // Insets are applied first so that the centring below uses the new content centre; a null
        // centre returns after the insets have been applied.
        XHSLog.info(TAG, "setMapCenterAndRadius(): $mapCenterRadius")
        try {
            val paddings = mapCenterRadius.contentInsets
            paddings?.apply {
                applyContentInsets(this)
            }
            val center = mapCenterRadius.center ?: run {
                XHSLog.debug(TAG, "setMapCenterAndRadius(): center is null")
                return
            }
            actionType = 5
            // When zoomLevel is given, radius is ignored. If the zoom differs, the camera zooms
            // first and onCameraChangeFinish then moves to zoomTargetCenter; if the zoom is
            // already equal, the camera moves directly.
            mapCenterRadius.zoomLevel?.let {
                val zoomLevel = it.toDouble().toFloat()
                if (zoomLevel != mapView.getCameraPosition()?.zoom) {
                    zoomTargetCenter = center
                    mapView.zoomTo(zoomLevel)
                } else {
                    moveToLatLng(center, mapCenterRadius.animated)
                }
                return
            }
            // 移动地图
            val scope = mapCenterRadius.radius
            // A missing or non-positive radius only recentres the camera. Otherwise a bounds box
            // from calcRadiusBounds is fitted inside the current content padding.
            if (scope == null || scope <= 0.0) {
                toCenteredLatLng(
                    center
                )?.let {
                    if (mapCenterRadius.animated && canUseAnimation()) {
                        mapView.animateCamera(it)
                    } else {
                        mapView.moveCamera(it)
                    }
                }
            } else {
                if (mapCenterRadius.animated && canUseAnimation()) {
                    mapView.animateCameraToBounds(
                        calcRadiusBounds(
                            center,
                            scope
                        ),
                        XYBoundsPadding(
                            mapContentPadding.left.toInt(),
                            mapContentPadding.right.toInt(),
                            mapContentPadding.top.toInt(),
                            mapContentPadding.bottom.toInt()
                        )
                    )
                } else {
                    mapView.moveCameraToBounds(
                        calcRadiusBounds(
                            center,
                            scope
                        ),
                        XYBoundsPadding(
                            mapContentPadding.left.toInt(),
                            mapContentPadding.right.toInt(),
                            mapContentPadding.top.toInt(),
                            mapContentPadding.bottom.toInt()
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception is printed and swallowed, so a JS call can fail without the caller
            // being told.
            e.printStackTrace()
        }
    }

    /**
     * 更新可视范围
     * @param mapViewArea 可视区域的边距
     */
    fun setMapContentInsets(mapViewArea: MapViewArea) {
        XHSLog.info(TAG, "setMapContentInsets(): 调整显示区域paddings = $mapViewArea")
        try {
            // 如果没改变，不进行更新
            if (mapContentPadding.left == dp2px(context, mapViewArea.left).toFloat() &&
                mapContentPadding.right == dp2px(context, mapViewArea.right).toFloat() &&
                mapContentPadding.top == dp2px(context, mapViewArea.top).toFloat() &&
                mapContentPadding.bottom == dp2px(context, mapViewArea.bottom).toFloat()
            ) {
                XHSLog.debug(TAG, "显示区域未变，跳过计算")
                return
            }
            if (mapViewArea.moveCenter) {
                actionType = 5
            }
            applyContentInsets(mapViewArea)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 修改可视范围
     */
    private fun applyContentInsets(mapViewArea: MapViewArea) {
        // Converts the caller's MapViewArea to pixels in place, so after this call that object
        // holds pixel values.
        mapViewArea.left = dp2px(context, mapViewArea.left)
        mapViewArea.top = dp2px(context, mapViewArea.top)
        mapViewArea.right = dp2px(context, mapViewArea.right)
        mapViewArea.bottom = dp2px(context, mapViewArea.bottom)

        // The old centre is read before the rectangle changes, so the camera can keep the same
        // point under the new content centre.
        val oldCenterLatLng = mapView.fromScreenLocation(
            Point(contentCenter.x.toInt(), contentCenter.y.toInt())
        )
        contentRect.left = mapViewArea.left.toFloat()
        contentRect.top = mapViewArea.top.toFloat()
        // The right edge uses the screen width. The bottom edge uses this view's bottom coordinate
        // once it has been laid out, otherwise the screen height. For example, width 1080, bottom
        // 2200 and insets top 100 and bottom 300 give the rectangle (0,100,1080,1900) with centre
        // (540,1000).
        contentRect.right = screenSize[0] - mapViewArea.right.toFloat()
        val height = if (bottom > 0) bottom else screenSize[1]
        contentRect.bottom = height - mapViewArea.bottom.toFloat()
        contentCenter.x = contentRect.centerX()
        contentCenter.y = contentRect.centerY()
        mapContentPadding.left = mapViewArea.left.toFloat()
        mapContentPadding.right = mapViewArea.right.toFloat()
        mapContentPadding.top = mapViewArea.top.toFloat()
        mapContentPadding.bottom = mapViewArea.bottom.toFloat()

        //有变化相机找中心点
        if (mapViewArea.moveCenter && oldCenterLatLng != null) {
            // 移动地图
            toCenteredLatLng(oldCenterLatLng)?.let {
                // This runs only when moveCenter is set and the old centre converted; the camera
                // animates only when both the request and canUseAnimation allow it.
                if (mapViewArea.animated && canUseAnimation()) {
                    mapView.animateCamera(it)
                } else {
                    mapView.moveCamera(it)
                }
            }
        }
    }

    /**
     * 更新底图的放大等级
     */
    fun setZoomLevel(zoomLevel: Float) {
        // Zooms around the current camera target and leaves actionType unchanged.
        mapView.zoomTo(zoomLevel)
    }

    /**
     * 刷新所有 marker
     */
    fun refreshMarkers() {
        // Only marker features are refreshed; onCameraChangeFinish calls this after each settled
        // camera move.
        features.forEach { feature ->
            if (feature is RCTXYMapMarkerView) {
                feature.refresh()
            }
        }
    }

    /**
     * Nothing moves when the centre cannot be projected to the screen; animation needs both the
     * argument and canUseAnimation.
     */
    fun moveToLatLng(center: XYLatLng, animate: Boolean = false) {
        toCenteredLatLng(center)?.let {
            if (animate && canUseAnimation()) {
                mapView.animateCamera(it)
            } else {
                mapView.moveCamera(it)
            }
        }
    }

    // 按可视区域中心的偏移量换算出相机需要移动到的中心点
    private fun toCenteredLatLng(center: XYLatLng?): XYLatLng? {
        if (center == null) return null
        val screenPos: Point = mapView.toScreenLocation(
            center
        )?:return null
        // Shifts the camera target by the point's offset from the content centre. With content
        // centre (540,1000), point at (600,1100) and target at (540,1200), the offset is (60,100)
        // and the new target pixel is (600,1300), which is then converted back to a coordinate.
        val offsetX = screenPos.x - contentCenter.x
        val offsetY = screenPos.y - contentCenter.y
        val targetScreenPos: Point = mapView.toScreenLocation(cameraPosition?.target) ?: return null
        val newScreenPos = Point((targetScreenPos.x + offsetX).toInt(), (targetScreenPos.y + offsetY).toInt())
        return mapView.fromScreenLocation(newScreenPos)
    }

    /**
     * 将屏幕坐标转换为经纬度
     * @param point 屏幕坐标点
     * @return XYLatLng? 对应的经纬度坐标，可能为null
     */
    fun screenToLatLng(point: Point): XYLatLng? {
        return mapView.fromScreenLocation(point)
    }

    /**
     * 将经纬度转换为屏幕坐标
     * @param latLng 经纬度坐标
     * @return Point? 对应的屏幕坐标点，可能为null
     */
    fun latLngToScreen(latLng: XYLatLng): Point? {
        return mapView.toScreenLocation(latLng)
    }

    fun removeFeatureAt(index: Int) {
        // An out-of-range index only logs an error; nothing is removed.
        if (index >= 0 && index < features.size) {
            val f = features.removeAt(index)
            MapLog.debug(TAG, "removeFeatureAt-->i:$index f:$f")
            when (f) {
                is RCTXYMapMarkerView -> {
                    // A marker leaves attacherGroup before it is detached; every other feature
                    // type is only detached.
                    attacherGroup?.removeView(f)
                    f.detach()
                }
                is RCTXYMapPolylineView -> {
                    f.detach()
                }
                is RCTXYMapCircleView -> {
                    f.detach()
                }
                else -> {
                    f.detach()
                }
            }
            return
        }
        MapLog.error(TAG, "removeFeatureAt-->invalid index: $index, size=${features.size}")
    }

    fun getFeatureView(index: Int): View? {
        // Returns null for an out-of-range index.
        return features.getOrNull(index) as View?
    }

    fun setMapGesturesEnabled(enabled: Boolean) {
        mapView.setAllGesturesEnabled(enabled)
    }

    fun setShowUserLocation(show: Boolean) {
        showUserLocation = show
        if (!show) {
            userLocation.hide()
            return
        }
        // Before the first fix, the request is only stored; locateWithCallback calls this again
        // after each fix.
        if (!firstLocationReceived) {
            MapLog.debug(TAG, "wait for first location done")
            return
        }
        // Each location update reaches locationCallback only while it is enabled.
        userLocation.show { location ->
            if (locationCallbackEnabled) {
                locationCallback?.invoke(location)
            }
        }
    }

    fun setShowScale(showsScale: Boolean) {
        uiSettings.scaleControlsEnabled = showsScale
        mapView.setUISettings(uiSettings)
    }

    fun setShowBuildings(showBuildings: Boolean) {
        mapView.setBuildingsEnabled(showBuildings)
    }

    fun setSource(source: String) {
        this.source = source
    }

    fun setOverlayRenderMode(mode: OverlayRenderMode) {
        hostConfig.renderMode = mode
    }

    fun setRotateEnabled(enabled: Boolean) {
        uiSettings.rotateGesturesEnabled = enabled
        mapView.setUISettings(uiSettings)
    }

    fun setScrollEnabled(enabled: Boolean) {
        uiSettings.scrollGesturesEnabled = enabled
        mapView.setUISettings(uiSettings)
    }

    fun setShowCompass(showCompass: Boolean) {
        uiSettings.compassEnabled = showCompass
        mapView.setUISettings(uiSettings)
    }

    fun setZoomEnabled(enabled: Boolean) {
        uiSettings.zoomGesturesEnabled = enabled
        mapView.setUISettings(uiSettings)
    }

    /**
     * These two setters are called only from locateWithCallback; a null location writes 0.0.
     */
    private fun setCurrentLocationLat(lat: Double) {
        userLocation.latitude = lat
    }

    private fun setCurrentLocationLng(lng: Double) {
        userLocation.longitude = lng
    }

    fun setMapStyle(mapStyle: Int) {
        mapView.applyMapStyle(mapStyle)
    }

    fun setMaxZoomLevel(zoomLevel: Float) {
        mapView.setMaxZoomLevel(zoomLevel)
    }

    fun setMinZoomLevel(zoomLevel: Float) {
        mapView.setMiniZoomLevel(zoomLevel)
    }

    fun clearMapEventListeners() {
        mapEventListeners.clear()
    }

    /**
     * 初始化底图
     */
    fun initMapView() {
        // Gestures start disabled, and zoom is limited to the range 3 to 20 until JS overrides it.
        // mCameraPosition is seeded from the live camera, which may still be null.
        mapView.onCreate()
        mapView.setTouchPoiEnabled(true)
        mapView.setMiniZoomLevel(3f)
        mapView.setMaxZoomLevel(20f)
        mapView.setAllGesturesEnabled(false)
        setMapStyle(RedMapConfigManager.getMapStyle())
        actionType = 1
        mapView.setUISettings(uiSettings)
        mCameraPosition = cameraPosition
        addView(mapView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mapView.setMapEventListener(object : XYMapEventListener {
            override fun onMapLoaded() {
                // Records the load time for the cost log and sets mapLoaded, so that
                // setCenterCoordinate moves the camera directly from now on.
                mapLoadedTime = SystemClock.elapsedRealtime()
                XHSLog.info(TAG, "onMapLoaded(): mapInitCost = ${mapLoadedTime - initStartTime}")
                mapLoaded = true
                // With no pending centre, no camera move is guaranteed to follow, so the init
                // event is sent here.
                if (pendingCenter == null && needsRefresh) {
                    // 如果没有pendingCenter，也需要发送InitEvent
                    needsRefresh = false
                    emitMapInitEvent("onMapLoaded")
                }
                // The stored centre is applied without animation; its camera finish then sends the
                // init event if it has not been sent yet.
                pendingCenter?.let {
                    moveToLatLng(it)
                    pendingCenter = null
                }
            }

            override fun onCameraChangeFinish(cameraPosition: XYCameraPosition) {
                super.onCameraChangeFinish(cameraPosition)
                XHSLog.debug(TAG, "onCameraChangeFinish(): target = ${cameraPosition.target.latitude} : ${cameraPosition.target.longitude}")
                // Must run before showContentRadius is read below, because that radius comes from
                // these bounds.
                updateContentLatLngBounds()
                val previousCameraPosition = mCameraPosition
                mCameraPosition = cameraPosition
                cameraChanging = false
                // This is the second step of a zoom-then-move from setMapCenterAndRadius.
                // Returning here skips events and keeps actionType, so the finish of the following
                // move reports it.
                zoomTargetCenter?.let {
                    moveToLatLng(it, false)
                    zoomTargetCenter = null
                    return
                }
                // Gives 1 when the zoom differs from the previous finish (for example 14 to 15)
                // and 0 when it is the same or no previous position exists.
                zoomLevelChanged =  if (previousCameraPosition != null) {
                    if(cameraPosition.zoom != previousCameraPosition.zoom)1 else 0
                } else 0

                val radius = showContentRadius
                refreshMarkers()
                if (needsRefresh) {
                    needsRefresh = false
                    emitMapInitEvent("onCameraChangeFinish")
                }
                eventEmitter?.let {
                    val centerLatLng = mapView.fromScreenLocation(
                        Point(contentCenter.x.toInt(), contentCenter.y.toInt())
                    ) ?: return@let
                    // When the content centre fails to convert, only the emission is skipped and
                    // actionType is still reset. distanceToCurrent multiplies
                    // mapView.metersPerPixel of the current latitude by the pixel size of 1 dp.
                    val mapCenterChangedParams = MapCenterChangedParams(centerLatLng,
                        radius,
                        actionType,
                        showContentPolygon,
                        null,
                        zoomLevelChanged,
                        cameraPosition.zoom,
                        distanceToCurrent = toMapDistance(currentLocationLat) * dpToPx(1),
                        currentLatLng = XYLatLng(currentLocationLat, currentLocationLng),
                        currentScreen = mapView.toScreenLocation(XYLatLng(currentLocationLat, currentLocationLng))?.let { point -> toScreenPoint(point) }
                    )
                    // The screen info uses the live camera target and the visible-region radius,
                    // not the content centre.
                    this@RCTXYMapView.cameraPosition?.target?.let { target ->
                        val screen = Screen(target, mapRadius)
                        mapCenterChangedParams.screen = screen
                    }
                    it.emitCenterChanged(mapCenterChangedParams)
                }
                actionType = 15
            }

            override fun onCameraChangeStart() {
                super.onCameraChangeStart()
                // Only the first start of a movement emits an event; cameraChanging stays true
                // until the finish callback.
                if (!cameraChanging) {
                    eventEmitter?.emitCameraChangeStart(actionType)
                }
                cameraChanging = true
            }

            override fun onMarkerDragEnd(marker: XYMarker) {
                super.onMarkerDragEnd(marker)
                // Drags and clicks both copy the native marker's state into the matching marker
                // view.
                onMarkerUpdated(marker)
            }

            override fun onMarkerClick(marker: XYMarker) {
                super.onMarkerClick(marker)
                onMarkerUpdated(marker)
            }

            override fun onTouch(event: XYMapMotionEvent) {
                super.onTouch(event)
                // A touch marks the following camera events with actionType 2.
                actionType = 2
            }

            override fun onMapClick(position: XYLatLng) {
                super.onMapClick(position)
                eventEmitter?.emitMapClick()
            }

            override fun onMapRendered() {
                super.onMapRendered()
            }
        })
        mapView.setInfoWindowAdapter(object : XYInfoWindowAdapter {
            // Looks for a match in this order: a marker view with the same uniqueId, then a debug
            // marker, then the user-location marker by tag. A return inside forEach exits
            // getInfoWindow.
            override fun getInfoWindow(marker: XYMarker?): View? {
                val uniqueId = marker?.uniqueId
                MapLog.debug(TAG, "getInfoWindow--->$uniqueId")
                if (!uniqueId.isNullOrEmpty()) {
                    features.forEach { feature ->
                        if (feature is RCTXYMapMarkerView && feature.uniqueId == uniqueId) {
                            return feature.getInfoWindow()  // 返回注册的 infoWindow view
                        }
                        // 调试模式
                        if (RCTXYMapManager.isDebugMode() && feature is RCTXYMapMarkerView
                            && uniqueId.contains("_debug") && uniqueId == feature.debugUniqueId) {
                            // In debug mode, a marker whose id contains "_debug" gets a 5 dp red
                            // square as its window.
                            return FrameLayout(context).apply {
                                val size = 5f
                                val width = TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().displayMetrics
                                ).toInt()
                                val height = TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().displayMetrics
                                ).toInt()
                                layoutParams = LayoutParams(width, height)
                                setBackgroundColor(0xFFFF0000.toInt())
                            }
                        }
                    }
                }
                if (userLocation.markerId.equals(marker?.tag)) {
                    return userLocation.infoWindowView
                }
                // If nothing matches, a development build throws; other builds return null.
                if(RnMapEnv.isDevEnv()) {
                    throw RuntimeException("getInfoWindow未匹配到view")
                }
                return null
            }

            override fun getInfoContents(marker: XYMarker?): View? {
                return null
            }
        })
        moveToInitLocation()
        initAttacherGroup()
    }

    fun initAttacherGroup() {
        // The group has zero size and very large margins, so it is added to the layout without
        // taking visible space.
        attacherGroup = ViewAttacherGroup(context)
        val params = LayoutParams(0, 0)
        params.width = 0
        params.height = 0
        params.leftMargin = 99999999
        params.topMargin = 99999999
        attacherGroup?.setLayoutParams(params)
        addView(attacherGroup)
    }

    /**
     * 初始化可视范围
     */
    fun moveToInitLocation() {
        // Without location permission, the camera centres on initLocation at zoom 11. With
        // permission, only the zoom changes to 16.8 and the centre stays where it is.
        if (!hasLocationPermission(context)) {
            mapView.setCenterAndZoom(initLocation, 11f)
        } else {
            mapView.zoomTo(16.8f)
        }
    }

    /**
     * 初始化可视区域矩形及其中心点
     */
    fun updateVisibleBounds() {
        // Resets the content rectangle and its centre to the full screen, dropping any insets
        // applied earlier.
        contentRect.left = 0f
        contentRect.top = 0f
        contentRect.right = screenSize[0].toFloat()
        contentRect.bottom = screenSize[1].toFloat()
        contentCenter.x = (screenSize[0] / 2).toFloat()
        contentCenter.y = (screenSize[1] / 2).toFloat()
        val deviceLevel = DeviceLevelUtils.getDeviceLevel(context).level
        // Low-device mode is turned on when the device level is at least 1 and below 2.
        setLowDeviceMode(1 <= deviceLevel && deviceLevel < 2)
    }

    /**
     * 根据可视区域矩形更新可视区域经纬度范围
     */
    fun updateContentLatLngBounds() {
        // The bottom-left and top-right screen corners of the content rectangle become the
        // southwest and northeast bounds.
        val lbPoint = PointF(contentRect.left, contentRect.bottom)
        val rtPoint = PointF(contentRect.right, contentRect.top)
        val southwest = mapView.fromScreenLocation(Point(lbPoint.x.toInt(), lbPoint.y.toInt()))
        val northeast = mapView.fromScreenLocation(Point(rtPoint.x.toInt(), rtPoint.y.toInt()))
        if (southwest != null && northeast != null) {
            mapContentLatLngBounds = XYLatLngBounds(southwest, northeast)
        }
    }

    private fun onMarkerUpdated(marker: XYMarker) {
       features.forEach { feature ->
            if (feature is RCTXYMapMarkerView) {
               val f = feature.feature
               // Only a marker view whose feature is an XYMarker and whose uniqueId matches is
               // updated.
               if(f is XYMarker && marker.uniqueId == feature.uniqueId) {
                   feature.updateMarker(marker)
               }
            }
        }
    }

    fun toMapDistance(m: Double?): Double {
        // Returns mapView.metersPerPixel for the given value.
        return mapView.metersPerPixel(m)
    }

    /**
     * 添加隐私模式多边形
     */
    fun addPrivacyPolygon() {
        MapLog.debug(TAG, "addPrivacyPolygon->$privacyPolygon")
        //先移除已有的
        privacyPolygon?.apply {
            // Any existing polygon is removed first; if there is no visible region or no bounds,
            // no new one is added.
            remove()
        }
        val region = mapView.getVisibleRegion()
        if (region != null) {
            val bounds = region.latLngBounds
            if (bounds == null) return
            val south = bounds.southwest.latitude
            val west = bounds.southwest.longitude
            val north = bounds.northeast.latitude
            val east = bounds.northeast.longitude
            // Builds a rectangle with corners SW, SE, NE, NW covering the visible bounds, filled
            // with the privacy colour and placed one z-level below polylines.
            val option = XYPolygonOptions()
                    .fillColor(SkinResourcesUtils.getColor(R.color.redmap_privacy_mode_color))
                    .add(XYLatLng(south, west))
                    .add(XYLatLng(south, east))
                    .add(XYLatLng(north, east))
                    .add(XYLatLng(north, west))
                    .fillColor(SkinResourcesUtils.getColor(R.color.redmap_privacy_mode_color))
                    .strokeColor(SkinResourcesUtils.getColor(R.color.redmap_privacy_mode_color))
                    .zIndex(ZIndex.ZIndexPolylineMinus1.indexValue)
            privacyPolygon = mapView.addPolygon(option)
        }

    }
    /**
     * 开始轨迹追踪
     */
    fun startTrackTrace(trackTraceReq: TrackTraceReq) {
        // Does nothing until a location is known. Otherwise it recentres and starts the track from
        // that same point.
        currentLocation?.apply {
            moveToLatLng(XYLatLng(latitude, longitude))
            mSportManager.start(trackTraceReq, XYLatLng(latitude, longitude))
        }
    }

    /**
     * 暂停轨迹追踪
     */
    fun pauseTrackTrace() {
        MapLog.debug(TAG, "pauseTrackTrace")
        mSportManager.pause()
    }

    /**
     * 恢复轨迹追踪
     */
    fun resumeTrackTrace() {
        MapLog.debug(TAG, "resumeTrackTrace")
        // Recentres only when a location is known; the manager resumes either way.
        currentLocation?.apply {
            moveToLatLng(XYLatLng(latitude, longitude))
        }
        mSportManager.resume()
    }

    /**
     * 停止轨迹追踪
     */
    fun endTrackTrace() {
        MapLog.debug(TAG, "endTrackTrace")
        mSportManager.end()
    }

    /**
     * 退出轨迹隐私模式
     */
    fun exitTracePrivacyMode() {
        MapLog.debug(TAG, "exitTracePrivacyMode->$privacyPolygon")
        privacyPolygon?.apply {
            remove()
        }
    }

    fun exitTrackTraceMode() {
        MapLog.debug(TAG, "exitTrackTraceMode")
        mSportManager.exitTraceMode()
    }

    fun addTrackTrace(addTrackTraceReq: AddTrackTraceReq, callback: (Int, String) -> Unit) {
        mSportManager.addTrackTrace(addTrackTraceReq, callback)
    }

    fun addTrackLifecycleCallback(callback: ITrackLifecycleCallback) {
        mSportManager.addLifecycleCallback(callback)
    }

    fun removeTrackLifecycleCallback(callback: ITrackLifecycleCallback) {
        mSportManager.removeLifecycleCallback(callback)
    }

    fun fitMapArea(mapArea: XYMapAreaInfo) {
        // Always tags the resulting camera move with actionType 5, and fits every given point into
        // one bounds box.
        actionType = 5
        val builder = mapView.getLatLngBoundsBuilder()
        mapArea.points.forEach {
            builder.include(it)
        }
        val bounds = builder.build()
        // When no padding is given, the current pixel content padding is used; otherwise each
        // given side is converted from dp, with missing sides treated as 0.
        val padding = if (mapArea.padding == null) {
            XYBoundsPadding(
                mapContentPadding.left.toInt(),
                mapContentPadding.right.toInt(),
                mapContentPadding.top.toInt(),
                mapContentPadding.bottom.toInt()
            )
        } else {
            XYBoundsPadding(
                dp2px(
                    context,
                    mapArea.padding?.left ?: 0
                ).toInt(),
                dp2px(
                    context,
                    mapArea.padding?.right ?: 0
                ).toInt(),
                dp2px(
                    context,
                    mapArea.padding?.top ?: 0
                ).toInt(),
                dp2px(
                    context,
                    mapArea.padding?.bottom ?: 0
                ).toInt()
            )
        }
        if (mapArea.animated) {
            mapView.animateCameraToBounds(bounds, padding)
        } else {
            mapView.moveCameraToBounds(bounds, padding)
        }
    }

    /**
     * 使用半径计算区域范围
     */
    fun calcRadiusBounds(center: XYLatLng, distance: Double): XYLatLngBounds {
        // Shrinks the radius by the content rectangle's aspect ratio before offsetting in four
        // directions. For 1080×1920, k is about 1.78, so a distance of 1000 gives
        // sqrt(1000000/4.16), about 490, from the centre to the north, east, south and west.
        val rectWidth = contentRect.width().toDouble()
        val rectHeight = contentRect.height().toDouble()
        val k = if (rectWidth > rectHeight) {
            rectWidth / rectHeight
        } else {
            rectHeight / rectWidth
        }
        val adjustedDistance = Math.sqrt(distance * distance / (k * k + 1))
        val builder = mapView.getLatLngBoundsBuilder()
        builder.include(
            computeOffset(center, adjustedDistance, 0.0)
        )
        builder.include(
            computeOffset(center, adjustedDistance, 90.0)
        )
        builder.include(
            computeOffset(center, adjustedDistance, 180.0)
        )
        builder.include(
            computeOffset(center, adjustedDistance, 270.0)
        )
        return builder.build()
    }

    fun takeSnapshot(
        snapShotInsets: SnapShotInsets,
        listener: XYOnMapScreenShotListener
    ) {
        mapView.takeScreenShot(listener)
    }

    fun locateWithCallback(listener: (location: XYLocation?) -> Unit) {
        // The caller's listener runs first; the stored fix, the first-fix flag and the
        // user-location visibility are updated afterwards.
        mapView.locate { location ->
            listener(location)
            firstLocationReceived = true
            setCurrentLocationLat(location?.latitude ?: 0.0)
            setCurrentLocationLng(location?.longitude ?: 0.0)
            setShowUserLocation(showUserLocation)
        }
    }

    fun pageEnd() {
        MapLog.debug(TAG, "pageEnd")
    }

    fun pageView() {
        MapLog.debug(TAG, "pageView")
    }

    /**
     * Host resume and pause map directly onto the map view's own lifecycle.
     */
    override fun onHostResume() {
        XHSLog.debug(TAG, "onHostResume")
        mapView.onResume()
    }

    override fun onHostPause() {
        XHSLog.debug(TAG, "onHostPause")
        mapView.onPause()
    }

    override fun onHostDestroy() {
        XHSLog.debug(TAG, "onHostDestroy")
        // Hides the location dot and resets the location flags, empties and drops the attacher
        // group, then destroys the map view.
        userLocation.hide()
        // 清理状态
        firstLocationReceived = false
        showUserLocation = false
        // 清理 attacherGroup
        attacherGroup?.removeAllViews()
        attacherGroup = null
        mapView.onDestroy()
    }

    /**
     * 设置定位回调
     * @param enable 是否启用定位回调
     * @param callback 定位回调函数
     */
    fun setLocationCallback(enable: Boolean, callback: (location: XYLocation?) -> Unit) {
        // Both values are stored together; the callback is only used by the show() listener set up
        // in setShowUserLocation.
        locationCallbackEnabled = enable
        locationCallback = callback
    }

    fun updateDependencyProxy(isDarkMode: Boolean) {
        dependencyProxy?.onDarkModeChanged(context, isDarkMode)
    }

    /**
     * 发送地图初始化事件
     */
    fun emitMapInitEvent(source: String) {
        MapLog.info(TAG, "地图初始化事件发送:$source")

        // Sends the live camera target, the content radius (which also updates
        // XYPOIMapView.contentRadius) and the content corner list.
        eventEmitter?.emitMapInit(
            cameraPosition?.target,
            showContentRadius,
            showContentPolygon
        )
    }

}
