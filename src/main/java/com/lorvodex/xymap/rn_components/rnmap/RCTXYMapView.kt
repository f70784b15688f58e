/*
 * Wraps a map view in a React Native FrameLayout and turns props and commands from the JavaScript
 * side into camera moves, overlay management, user-location display and sport-track control.
 * Camera, click and track events go back through eventEmitter. The map is built only on the first
 * onAfterUpdateTransaction. Setters called before that queue closures in pendingActions, and
 * onMapCreated replays them after initView. Centering and radius math work in a content rect cut
 * from the view by the mapViewArea paddings, not in the whole view. Overlay features are kept in
 * an ordered list and attached to this host, and host lifecycle callbacks forward resume, pause
 * and destroy to the map.
 */
package com.lorvodex.xymap.rn_components.rnmap

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.uimanager.ThemedReactContext
import com.lorvodex.utils.core.ScreenUtils
import com.lorvodex.xymap.XYMap
import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.components.rnmap.utils.OverlayRenderMode
import com.lorvodex.xymap.components.rnmap.utils.destinationPoint
import com.lorvodex.xymap.components.rnmap.utils.distanceBetween
import com.lorvodex.xymap.components.rnmap.utils.dpToPxFloat
import com.lorvodex.xymap.components.rnmap.utils.hasLocationPermission
import com.lorvodex.xymap.core.interfaces.XYInfoWindowAdapter
import com.lorvodex.xymap.core.interfaces.XYMapEventListener
import com.lorvodex.xymap.core.interfaces.XYOnMapScreenShotListener
import com.lorvodex.xymap.core.model.XYBoundsPadding
import com.lorvodex.xymap.core.model.XYCameraPosition
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYLatLngBounds
import com.lorvodex.xymap.core.model.XYLocation
import com.lorvodex.xymap.core.model.XYMapMotionEvent
import com.lorvodex.xymap.core.model.XYMapType
import com.lorvodex.xymap.core.model.XYMarker
import com.lorvodex.xymap.core.model.XYPolygon
import com.lorvodex.xymap.core.model.XYPolygonOptions
import com.lorvodex.xymap.core.model.XYUISettings
import com.lorvodex.xymap.rn_components.R
import com.lorvodex.xymap.rn_components.rnmap.circle.RCTXYMapCircleView
import com.lorvodex.xymap.rn_components.rnmap.custom.IMapUserLocation
import com.lorvodex.xymap.rn_components.rnmap.custom.MapUserLocationV1
import com.lorvodex.reactnative.plugin.basepoimap.mapview.ViewAttacherGroup
import com.lorvodex.xymap.rn_components.rnmap.interfaces.MapFeature
import com.lorvodex.xymap.rn_components.rnmap.interfaces.MapFeatureConfig
import com.lorvodex.xymap.rn_components.rnmap.interfaces.MapFeatureHost
import com.lorvodex.xymap.rn_components.rnmap.marker.RCTXYMapMarkerView
import com.lorvodex.xymap.rn_components.rnmap.model.MapCenterChangedParams
import com.lorvodex.xymap.rn_components.rnmap.model.MapCenterRadius
import com.lorvodex.xymap.rn_components.rnmap.model.MapViewArea
import com.lorvodex.xymap.rn_components.rnmap.model.Screen
import com.lorvodex.xymap.rn_components.rnmap.model.SnapShotInsets
import com.lorvodex.xymap.rn_components.rnmap.model.UserLocationStyleData
import com.lorvodex.xymap.rn_components.rnmap.model.XYMapAreaInfo
import com.lorvodex.xymap.rn_components.rnmap.polyline.RCTXYMapPolylineView
import com.lorvodex.xymap.rn_components.rnmap.scatter.RCTXYMapScatterView
import com.lorvodex.xymap.rn_components.rnmap.sport.XYMapSportManager
import com.lorvodex.xymap.rn_components.rnmap.sport.model.AddTrackTraceReq
import com.lorvodex.xymap.rn_components.rnmap.sport.model.TrackTraceReq
import com.lorvodex.xymap.rn_components.rnmap.sport.polyline.SportPolylineManager
import com.lorvodex.xymap.rn_components.rnmap.sport.track.client.ITrackLifecycleCallback
import com.lorvodex.xymap.rn_components.rnmap.sport.track.draw.TrackDrawInfo
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.RedMapPoint
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.TrackError
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.TrackErrorType
import com.lorvodex.xymap.rn_components.rnmap.utils.MapLog
import com.lorvodex.xymap.rn_components.rnmap.utils.RCTXYEventEmitter
import com.lorvodex.xymap.rn_components.rnmap.utils.dpIntToPxInt
import com.lorvodex.xymap.rn_components.rnmap.utils.dpIntToPx
import com.lorvodex.xymap.rn_components.rnmap.utils.pxToDp
import kotlin.math.sqrt

/**
 * When mapFactory is non-null it builds the map on the first transaction. When it is null or
 * returns null, a default XYMapView is built with the same scene name and reuse flag.
 */
class RCTXYMapView(
    context: ThemedReactContext,
    private val mapFactory: ((context: Context, mapServiceId: String, reuseable: Boolean) -> XYMapView)?
) : FrameLayout(context), LifecycleEventListener, MapFeatureHost {
    private val reactContext: ThemedReactContext = context
    /**
     * Starts in MODE_VIEW. setOverlayRenderMode changes renderMode on this same object, and
     * hostConfig returns this object.
     */
    private var featureConfig: MapFeatureConfig = MapFeatureConfig(OverlayRenderMode.MODE_VIEW)
    /**
     * A single mutable instance. Each compass, scale or gesture setter changes one flag and then
     * pushes the whole object, so flags set earlier are kept.
     */
    private val uiSettings = XYUISettings()
    /**
     * Assigned only in onAfterUpdateTransaction. Any member that reads map before then throws
     * UninitializedPropertyAccessException, including the lazy userLocation and sportManager,
     * which both pass map to their constructors.
     */
    private lateinit var map: XYMapView
    var eventEmitter: RCTXYEventEmitter? = null

    //  (prop) 缓存 [pendingActions]，在 map 未初始化时存储命令，初始化后执行。
    private val pendingActions = mutableListOf<() -> Unit>()
    /**
     * Set to true before the map is built, so setMapStyle, when called from inside initView,
     * applies directly instead of queueing.
     */
    private var mapCreated = false

    //  (prop) 特征列表。跟踪已添加的 Marker / Polyline / Circle 等覆盖物。
    private val features = mutableListOf<MapFeature>()

    // 无定位权限时的初始位置
    private val initLocation: XYLatLng by lazy {
        XYLatLng(22.553305, 113.93281)
    }

    /**
     * Used only as a fallback for mapRight and mapBottom: index 0 is read as the width and index 1
     * as the height.
     */
    private val screenSize: IntArray = ScreenUtils.getScreenSize()
    /**
     * Sent as the source of center-will-change and center-changed events. initView sets it to 1,
     * touch motion sets 2 and programmatic camera moves set 5. It returns to 15 after each
     * finished camera change that reaches the end of onCameraChange.
     */
    var actionType = 15
        private set

    @Volatile
    private var mapCreateTime = SystemClock.elapsedRealtime()

    @Volatile
    private var mapLoadedTime = SystemClock.elapsedRealtime()
    /**
     * Makes the map-init event go out once. Whichever of onMapLoaded or a finished camera change
     * clears it first sends the event.
     */
    private var pendingCameraUpdate = true

    /**
     * Built on first use from the current map, so it must not be touched before
     * onAfterUpdateTransaction has created the map.
     */
    private val userLocation: IMapUserLocation by lazy {
        MapUserLocationV1(map)
    }

    /**
     * Built on first access only when both track services are configured. Otherwise it logs a
     * warning and yields null. The lazy delegate caches that null, so every sport command is then
     * a no-op through ?. calls.
     */
    private val sportManager: XYMapSportManager? by lazy {
        val hs = XYMap.getHostServices()
        val trackClientSvc = hs.trackClientService
        val trackUploadSvc = hs.trackUploadService
        if (trackClientSvc != null && trackUploadSvc != null) {
            XYMapSportManager(
                map,
                SportPolylineManager(map),
                trackClientSvc,
                trackUploadSvc
            )
        } else {
            MapLog.warn(
                "RCTXYMapView",
                "Sport module not configured! Set trackClientService and trackUploadService in MapHostServices."
            )
            null
        }
    }

    /**
     * The layout's bottom edge once the view has been laid out. While bottom is still 0 it falls
     * back to the screen height. bottom is measured in the parent, so it equals the height only
     * when the view sits at the parent's top.
     */
    private val mapBottom: Int
        get() {
            if (bottom > 0) {
                return bottom
            }
            return screenSize[1]
        }
    private val mapRight: Int
        get() {
        if (right > 0) {
            return right
        }
        return screenSize[0]
    }
    /**
     * Center of the full view rect. For a 1080x1920 view this is (540,960).
     */
    private val mapCenterPoint: Point
        get() {
        val rect = mapRect
        return Point(
            rect.centerX().toInt(),
            rect.centerY().toInt()
        )
    }
    private val mapContentCenterPoint: Point
        get() {
        val rect = mapContentRect
        return Point(
            rect.centerX().toInt(),
            rect.centerY().toInt()
        )
    }
    /**
     * The view rect shrunk by the mapViewArea paddings, which are pixels after applyMapViewArea.
     * For a 1080x1920 view with top 200 and bottom 600 it is (0,200,1080,1320), with its center at
     * (540,760).
     */
    private val mapContentRect: RectF
        get() {
        mapViewArea?.let {
            return RectF(
                it.paddingLeft,
                it.paddingTop,
                mapRight - it.paddingRight,
                mapBottom - it.paddingBottom
            )
        }
        return RectF(
            0f,
            0f,
            mapRight.toFloat(),
            mapBottom.toFloat()
        )
    }
    private val mapRect: RectF
        get() {
        return RectF(
            0f,
            0f,
            mapRight.toFloat(),
            mapBottom.toFloat()
        )
    }
    /**
     * The geographic point under the center of the padded area. It is null when the map cannot
     * project that screen point.
     */
    val mapContentCenterLatLng: XYLatLng?
        get() {
        return map.fromScreenLocation(mapContentCenterPoint)
    }
    val featureCount: Int get() = features.size

    /**
     * For overlays, index positions the feature in the features list and must lie between 0 and
     * its size. Any other view is appended to this layout, above the map. A marker only gets a
     * parent when attacherGroup exists, which is after initView.
     */
    fun addFeatureAt(feature: View?, index: Int) {
        if (feature == null) return

        when (feature) {
            is RCTXYMapMarkerView -> {
                // Adds the marker to the attacher group only when it has no parent, because
                // Android rejects adding a child that already has one. Before initView
                // attacherGroup is null, so the marker stays parentless but is still listed and
                // attached.
                if (feature.parent == null) {
                    attacherGroup?.addView(feature)
                }
                // MutableList.add(index, …) throws IndexOutOfBoundsException when index is outside
                // 0..size. getFeatureAt and removeFeatureAt use indices into this same list.
                features.add(index, feature)
                feature.attach(this)
            }

            is RCTXYMapPolylineView -> {
                feature.attach(this)
                features.add(index, feature)
            }

            is RCTXYMapCircleView -> {
                feature.attach(this)
                features.add(index, feature)
            }

            is RCTXYMapScatterView -> {
                feature.attach(this)
                features.add(index, feature)
            }

            else -> {
                // These become ordinary children above the map. They are not put in features, so
                // featureCount does not count them and removeFeatureAt cannot reach them.
                MapLog.warn("RCTXYMapView","--------------add non overlay:${feature}")
                addView(feature)
            }
        }
    }

    /**
     * An out-of-range index is logged and ignored. A marker also leaves the attacher group before
     * it is detached.
     */
    fun removeFeatureAt(index: Int) {
        if (index < 0 || index >= features.size) {
            MapLog.warn("RCTXYMapView","removeFeatureAt-->invalid index: $index, size=${features.size}"); return
        }
        val feature = features.removeAt(index)
        MapLog.info("RCTXYMapView","removeFeatureAt-->i:$index f:$feature")

        if (feature is RCTXYMapMarkerView) {
            attacherGroup?.removeView(feature)
            feature.detach()
        } else {
            feature.detach()
        }
    }

    // 相机变化结束后需要移动到的中心点
    private var latLngToShowCenter: XYLatLng? = null
    private var centerWithAnimation = false

    /**
     * 获取真实的目标点对应的LatLng
     */
    fun getCenterTargetLatLng(targetLatLng: XYLatLng?): XYLatLng? {
        targetLatLng ?: return null
        // Returns null when the target cannot be projected. Callers then leave the camera where it
        // is.
        val targetPoint = map.toScreenLocation(targetLatLng) ?: return null
        // 计算屏幕与内容矩形中心点的位移，以便还原
        val mapContentCenterPoint = mapContentCenterPoint
        val mapCenterPoint = mapCenterPoint
        val offsetX = mapContentCenterPoint.x - mapCenterPoint.x
        val offsetY = mapContentCenterPoint.y - mapCenterPoint.y
        val destCenterPoint = Point(targetPoint.x - offsetX, targetPoint.y - offsetY)
        MapLog.info("RCTXYMapView",
            "getMapCenterTargetLatLng-->targetPoint:$targetPoint, mapCenterPoint:${mapCenterPoint}, mapContentCenterPoint:${mapContentCenterPoint}, centerPoint:${destCenterPoint}"
        )
        // Conversion back to a LatLng uses the current zoom, so the result is valid only for the
        // camera state in force when this is called.
        return map.fromScreenLocation(destCenterPoint)
    }

    /**
     * Does nothing when getCenterTargetLatLng returns null.
     */
    fun setCenterLatLng(targetLatLng: XYLatLng, animate: Boolean = false) {
        getCenterTargetLatLng(targetLatLng)?.apply {
            if (animate) {
                map.animateCameraLatLng(this)
            } else {
                map.moveCameraLatLng(this)
            }
        }
    }

    private var privacyPolygon: XYPolygon? = null
    /**
     * Covers the bounds visible at call time with one rectangle filled in the privacy color at
     * z-index 99, with corners in the order NE, NW, SW, SE. It returns before creating a polygon
     * when the visible region or its bounds are unavailable. The rectangle is not resized when the
     * camera moves later.
     */
    fun addPrivacyPolygon() {
        MapLog.info("RCTXYMapView","addPrivacyPolygon->$privacyPolygon")
        privacyPolygon?.draw()
        val visibleRegion = map.visibleRegion ?: return
        val bounds = visibleRegion.latLngBounds ?: return
        val mostNorth = bounds.northEast.latitude
        val mostEast = bounds.northEast.longitude
        val mostSouth = bounds.southWest.latitude
        val mostWest = bounds.southWest.longitude
        privacyPolygon = map.addPolygon(
            XYPolygonOptions()
                .setFillColor(ContextCompat.getColor(reactContext, R.color.xymap_privacy_mode_color))
                .addPoint(XYLatLng(mostNorth, mostEast))
                .addPoint(XYLatLng(mostNorth, mostWest))
                .addPoint(XYLatLng(mostSouth, mostWest))
                .addPoint(XYLatLng(mostSouth, mostEast))
                .setFillColor(
                    ContextCompat.getColor(
                        reactContext,
                        R.color.xymap_privacy_mode_color
                    )
                )
                .setStrokeColor(
                    ContextCompat.getColor(
                        reactContext,
                        R.color.xymap_privacy_mode_color
                    )
                )
                .setZIndex(99f)
        )
    }

    fun initMapDefaults() {
    }

    /**
     * Converts the four paddings from dp to px inside the passed object, then stores it. After
     * this, mapContentRect and the bounds padding read pixel values.
     */
    fun applyMapViewArea(v: MapViewArea) {
        v.paddingLeft = dpToPxFloat(reactContext, v.paddingLeft)
        v.paddingTop = dpToPxFloat(reactContext, v.paddingTop)
        v.paddingRight = dpToPxFloat(reactContext, v.paddingRight)
        v.paddingBottom = dpToPxFloat(reactContext, v.paddingBottom)
        this.mapViewArea = v
    }

    /**
     * Applies default map options first, so queued setters replayed after this in onMapCreated
     * override them. For example, a queued setMaxZoomLevel(18) replaces the 20 set here. It then
     * adds the map at full size, installs the listeners and the info window adapter, moves to the
     * initial location, and creates the attacher group and the sport callback.
     */
    fun initView() {
        map.setBuildingsEnabled(true)
        map.setMiniZoomLevel(3f)
        map.setMaxZoomLevel(20f)
        map.setTrafficEnabled(false)
        //设置地图样式
        XYMap.getLimit()?.let {
            setMapStyle(it)
        }
        // Makes the first camera change, caused by moveToInitialLocation below, report source 1.
        actionType = 1
        map.setUISettings(uiSettings)

        // Seeds the previous position so the first camera change can compare zoom levels.
        mCameraPosition = cameraPosition
        addView(map, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))


        map.setMapEventListener(object : XYMapEventListener {
            // Treated as the end of a camera move. It clears cameraChanging, which
            // onCameraChangeStart set.
            override fun onCameraChange(position: XYCameraPosition) {
                super.onCameraChange(position)
                MapLog.info("RCTXYMapView","onCameraChangeFinish(): target = ${position.target.latitude} : ${position.target.longitude}")
                // Refreshed first so that showContentRadius, read further down, reflects the new
                // camera.
                updateMapContentLatLngBounds()
                val preZoom = mCameraPosition?.zoom
                // 1 when the zoom differs from the last recorded position and 0 otherwise. A move
                // from 11 to 16.8 gives 1, and a pan at 16.8 gives 0.
                zoomLevelChanged = if (preZoom != null && preZoom != position.zoom) 1 else 0
                mCameraPosition = position
                cameraChanging = false
                MapLog.warn("RCTXYMapView",
                    "onCameraChangeFinish(): target = ${position.target.latitude} : ${position.target.longitude}, zoom:${position.zoom}"
                )
                // Deferred centering requested by setMapCenterAndRadius after a zoom change.
                // Centering here uses the projection at the new zoom. The early return sends no
                // center-changed event and leaves actionType at 5, so the centering move's own
                // finish sends the event.
                val centerToShow = latLngToShowCenter
                if (centerToShow != null) {
                    MapLog.warn("RCTXYMapView","onCameraChangeFinish(): latLngToShowCenter = $centerToShow")
                    setCenterLatLng(centerToShow, centerWithAnimation)
                    latLngToShowCenter = null
                    centerWithAnimation = false
                    return
                }
                val radius = showContentRadius
                refreshMarkers()
                // The first finished camera change sends map-init, unless onMapLoaded has already
                // sent it.
                if (pendingCameraUpdate) {
                    pendingCameraUpdate = false
                    emitMapInit("onCameraChangeFinish")
                }
                eventEmitter?.let { eventEmitter ->
                    val centerLatLng = map.fromScreenLocation(mapContentCenterPoint)
                    centerLatLng?.let { latLng ->
                        val actionType = this@RCTXYMapView.actionType
                        val visibleRegion = getShowContentPolygon()
                        // The value from getZoomLevelOf at the user's latitude, multiplied by one
                        // dp in pixels, is sent as metersPerPoint.
                        val px1Width = getZoomLevelOf(currentLocationLat) * 1.dpIntToPx()
                        val userLocation = XYLatLng(currentLocationLat, currentLocationLng)
                        val screenPoint =
                            map.toScreenLocation(XYLatLng(currentLocationLat, currentLocationLng))
                                ?.pxToDp()
                        val params = MapCenterChangedParams(
                            center = latLng,
                            radius = radius,
                            source = actionType,
                            polygon = visibleRegion,
                            screenPoiIds = null,
                            zoomLevelChanged = zoomLevelChanged,
                            zoomLevel = position.zoom.toDouble(),
                            metersPerPoint = px1Width,
                            userCoordinate = userLocation,
                            userCoordinateViewPoint = screenPoint
                        )
                        // screen is filled only when the camera position has a target. Its radius
                        // is the near-edge half-width from mapRadius.
                        val target = cameraPosition?.target
                        if (target != null) {
                            params.screen = Screen(target, mapRadius)
                        }
                        eventEmitter.sendMapCenterChanged(params)
                    }
                }
                // Reset only on this path. The deferred-centering branch above returns before
                // reaching it.
                this@RCTXYMapView.actionType = 15
            }

            // Records the load time. It sends map-init here only when no setCenterCoordinate call
            // is waiting. Otherwise it applies the pending center, and the camera change that
            // follows sends map-init.
            override fun onMapLoaded() {
                mapLoadedTime = SystemClock.elapsedRealtime()
                MapLog.debug("RCTXYMapView","onMapLoaded(): mapInitCost = ${mapLoadedTime - mapCreateTime}")
                mapLoaded = true
                if (pendingCenter == null && pendingCameraUpdate) {
                    pendingCameraUpdate = false
                    emitMapInit("onMapLoaded")
                }
                // 如果有待处理的 setCenter，现在执行
                val center = pendingCenter
                if (center != null) {
                    setCenterLatLng(center)
                    pendingCenter = null
                }
            }

            // Sends center-will-change once per move. Further start callbacks during the same move
            // are silenced until onCameraChange clears cameraChanging.
            override fun onCameraChangeStart() {
                super.onCameraChangeStart()
                if (!cameraChanging) {
                    eventEmitter?.sendMapCenterWillChange(actionType)
                }
                cameraChanging = true
            }

            override fun onMapClick() {
                super.onMapClick()
                val controller = eventEmitter
                controller?.sendClickMap()
            }

            override fun onMarkerClick(marker: XYMarker) {
                super.onMarkerClick(marker)
                refreshMarkerView(marker)
            }

            override fun onMarkerDragStart(marker: XYMarker) {
                super.onMarkerDragStart(marker)
                refreshMarkerView(marker)
            }

            override fun onMapMotion(ev: XYMapMotionEvent) {
                super.onMapMotion(ev)
                // Marks the next camera change as caused by touch, overriding any value set by a
                // programmatic call before the gesture.
                actionType = 2
            }
        })

        map.setInfoWindowAdapter(object : XYInfoWindowAdapter {
            // Always null, so only getInfoWindow supplies marker views.
            override fun getInfoContents(marker: XYMarker?): View? {
                return null
            }

            // Looks up the view by the marker's snippet in this order: a marker feature whose
            // uniqueId matches, then a 5dp red placeholder for "_debug" ids when debug mode is on,
            // then the user-location view when the marker title equals its address. If nothing
            // matches, it throws when caching is enabled and returns null otherwise.
            override fun getInfoWindow(marker: XYMarker?): View? {
                val unique = marker?.getSnippet()
                MapLog.info("RCTXYMapView","getInfoWindow--->$unique")
                if (!unique.isNullOrEmpty()) {
                    for (feature in features) {
                        if (feature is RCTXYMapMarkerView && feature.uniqueId == unique) {
                            return feature.createInfoView()
                        }
                        // 调试模式下的占位视图
                        if (RCTXYMapManager.getOpenDebug() && feature is RCTXYMapMarkerView && unique.startsWith("_debug") && unique == feature.debugUniqueId) {
                            return FrameLayout(reactContext).apply {
                                layoutParams = FrameLayout.LayoutParams(5.dpIntToPxInt(), 5.dpIntToPxInt())
                                setBackgroundColor(Color.RED)
                            }
                        }
                    }
                }
                if (userLocation.address == marker?.getTitle()) {
                    return userLocation.view
                }
                if (XYMap.isCacheEnabled()) {
                    throw RuntimeException("getInfoWindow未匹配到view")
                }
                return null
            }
        })
        // Runs after the listener is installed, so the camera change caused by the initial move is
        // seen by onCameraChange.
        moveToInitialLocation()
        initAttacherGroup()
        initSportManager()
    }

    /**
     * Detaches and forgets every overlay feature before removing the child views. This removes the
     * map and the attacher group as well, but the attacherGroup field still holds its reference.
     */
    override fun removeAllViews() {
        MapLog.info("RCTXYMapView","removeAllViews() start, features count: ${features.size}")

        // 先清除所有feature
        for (feature in features) {
            // Each detach is wrapped separately so one failing feature does not stop the others
            // from being detached.
            try {
                feature.detach()
            } catch (e: Exception) {
                MapLog.warn("RCTXYMapView","removeAllViews() remove feature error: ${e.message}")
            }
        }
        features.clear()
        super.removeAllViews()
        MapLog.info("RCTXYMapView","removeAllViews() done")
    }

    /**
     * The first call builds and starts the map with the current reusable flag and then runs
     * onMapCreated. Later calls only reapply the user-location style. setReusable therefore has an
     * effect only when called before this first call.
     */
    fun onAfterUpdateTransaction() {
        MapLog.debug("RCTXYMapView", "onAfterUpdateTransaction()-->mapCreated:$mapCreated, reusable:$reusable")
        if (!mapCreated) {
            mapCreated = true
            map = mapFactory?.invoke(
                reactContext,
                "poi_map",
                reusable
            ) ?: XYMapView(reactContext, useMapScene = "poi_map", reusable = reusable)
            map.onStart()
            onMapCreated()
        } else {
            updateUserLocationStyle()
        }
    }

    /**
     * 地图首次创建时初始化。只执行一次。
     */
    fun onMapCreated() {
        // initView runs before the queued actions so their values override its defaults.
        // updateUserLocationStyle runs last so a queued setShowUserLocation or
        // setUserLocationStyle takes effect.
        initView()
        initMapDefaults()
        // 执行 React 层在地图未创建前设置的所有命令
        pendingActions.forEach { it() }
        // Cleared after replay. Since mapCreated is already true, setters called later apply
        // directly and never queue again.
        pendingActions.clear()
        updateUserLocationStyle()
    }

    private var attacherGroup: ViewAttacherGroup? = null
    /**
     * Without location permission it animates to initLocation at zoom 11. With permission it only
     * sets zoom 16.8 and keeps the current target.
     */
    fun moveToInitialLocation() {
        val hasPermission = hasLocationPermission(reactContext)
        if (!hasPermission) {
            // 没有权限，跳转到固定坐标
            map.animateCameraLatLngZoom(initLocation, 11f)
        } else {
            map.setZoom(16.8f)
        }
    }

    /**
     * Creates a zero-sized group with very large left and top margins, so it lies outside the
     * visible area. Marker views added to it get a parent in the view tree without being drawn in
     * view. It is added after the map.
     */
    fun initAttacherGroup() {
        attacherGroup = ViewAttacherGroup(reactContext)
        val attacherParams = LayoutParams(0, 0).apply {
            width = 0
            height = 0
            leftMargin = 99999999
            topMargin = 99999999
        }
        attacherGroup?.layoutParams = attacherParams
        addView(attacherGroup)
    }

    private var trackCallback: ITrackLifecycleCallback? = null

    /**
     * Registers a track callback only when both track services exist, which is the same test the
     * lazy sportManager uses. Otherwise it logs and skips.
     */
    fun initSportManager() {
        val hs = XYMap.getHostServices()
        if (hs.trackClientService != null && hs.trackUploadService != null) {
            trackCallback = object : ITrackLifecycleCallback {
                override fun onDrawInfo(info: TrackDrawInfo) {
                    eventEmitter?.let { controller ->
                        val event = RCTXYEventEmitter.createEventContext("MapSport", "onTrackingTrace")
                        // Each progress update becomes a MapSport onTrackingTrace event. distance
                        // is widened to double, energy is sent as a string, and trackId is empty
                        // when no sport manager exists.
                        val data = Arguments.createMap()
                        data.putString("trackId", currentTrackId)
                        data.putInt(
                            "gpsAccuracyStatus",
                            info.accuracy
                        )
                        data.putDouble("speed", info.duration)
                        data.putDouble("distance", info.distance.toDouble())
                        data.putString("energy", info.calories.toString())
                        controller.sendEvent(context = event, data = data)
                    }
                }

                override fun onError(error: TrackError, info: TrackDrawInfo) {
                    // Only LOCATION_ERROR is forwarded, as an event with code -1 and a message.
                    // Errors of any other type are dropped.
                    if (error.type == TrackErrorType.LOCATION_ERROR) {
                        eventEmitter?.let { controller ->
                            val event = RCTXYEventEmitter.createEventContext("MapSport", "onTrackingTrace")
                            val data = Arguments.createMap()
                            data.putString("trackId", currentTrackId)
                            data.putInt(
                                "gpsAccuracyStatus",
                                info.accuracy
                            )
                            data.putDouble("speed", info.duration)
                            data.putDouble("distance", info.distance.toDouble())
                            data.putString("energy", info.calories.toString())
                            controller.sendEvent(
                                -1,
                                "no location permission",
                                event,
                                data
                            )
                        }
                    }
                }

                override fun onNewPoints(
                    gdPoints: List<RedMapPoint>,
                    allPoints: Pair<Int, ArrayList<RedMapPoint>>
                ) {
                    // The point lists are not read. Each batch of new points only recenters the
                    // content area on the current user location, when one is known.
                    val currPoint = currentLocation
                    if (currPoint != null) {
                        setCenterLatLng(XYLatLng(currPoint.latitude, currPoint.longitude))
                    }
                }
            }
            attachTrackCallback(trackCallback)
            return
        }
        MapLog.info("RCTXYMapView","initSportManager: Sport module not configured, skip.")
    }

    /**
     * Recenters on the user location when it is known, then resumes. Resuming happens even when no
     * location is known.
     */
    fun resumeTrackTrace() {
        MapLog.info("RCTXYMapView","resumeTrackTrace")
        val currPoint = currentLocation
        if (currPoint != null) {
            setCenterLatLng(XYLatLng(currPoint.latitude, currPoint.longitude))
        }
        sportManager?.resumeTrackTrace()
    }

    fun pauseTrackTrace() {
        MapLog.info("RCTXYMapView","pauseTrackTrace")
        sportManager?.pauseTrackTrace()
    }

    fun endTrackTrace() {
        MapLog.info("RCTXYMapView","endTrackTrace")
        sportManager?.endTrackTrace()
    }

    fun exitTrackTraceMode() {
        MapLog.info("RCTXYMapView","exitTrackTraceMode")
        sportManager?.exitTrackTraceMode()
    }

    fun exitTracePrivacyMode() {
        MapLog.info("RCTXYMapView","exitTracePrivacyMode->$privacyPolygon")
        privacyPolygon?.draw()
    }

    /**
     * Needs a known user location. Without one it returns and no track is started. With one it
     * recenters and starts tracking from that point.
     */
    fun updateTrackTrace(req: TrackTraceReq) {
        val point = currentLocation
        if (point == null) {
            return
        }
        setCenterLatLng(XYLatLng(point.latitude, point.longitude))
        sportManager?.startTrackTrace(req,
            XYLatLng(point.latitude, point.longitude)
        )
    }

    /**
     * Calls refresh on every marker feature, after each finished camera change.
     */
    fun refreshMarkers() {
        for (feature in features) {
            if (feature is RCTXYMapMarkerView) {
                feature.refresh()
            }
        }
    }

    /**
     * Scans all features and refreshes every marker view whose uniqueId equals the clicked
     * marker's snippet, so duplicate ids are all refreshed.
     */
    fun refreshMarkerView(marker: XYMarker) {
        for (feature in features) {
            if (feature is RCTXYMapMarkerView && feature.getFeature() is XYMarker) {
                val unique = marker.getSnippet()
                if (unique == feature.uniqueId) {
                    feature.refreshWith(marker)
                }
            }
        }
    }

    /**
     * These read through userLocation, so they also require the map to exist.
     */
    val currentLocation: XYLocation?
        get() = userLocation.location

    val currentLocationLat: Double
        get() = userLocation.latitude
    val currentLocationLng: Double
        get() = userLocation.longitude

    fun setCurrentLocationLat(currentLocationLat: Double) {
        userLocation.latitude = currentLocationLat
    }

    fun setCurrentLocationLng(currentLocationLng: Double) {
        userLocation.longitude = currentLocationLng
    }

    val currentTrackId: String
        get() = sportManager?.trackId ?: ""

    /**
     * Half the distance between the near-left and near-right corners of the visible region. A near
     * edge of 2000 gives 1000. It is 0 when the map has no visible region.
     */
    val mapRadius: Int
        get() {
            val visibleRegion = map.visibleRegion
            if (visibleRegion != null) {
                return (distanceBetween(
                    visibleRegion.nearLeft,
                    visibleRegion.nearRight
                ) / 2).toInt()
            }
            return 0
        }

    /**
     * Returns at most two points: the top-left and bottom-right corners of the content rect. A
     * corner that fails to project is omitted, so the list may hold one point or none.
     */
    fun getShowContentPolygon(): List<XYLatLng> {
        val points = arrayListOf<XYLatLng>()
        val rect = mapContentRect
        val ltPoint = PointF(rect.left, rect.top)
        val lng = map.fromScreenLocation(
            Point(
                ltPoint.x.toInt(),
                ltPoint.y.toInt()
            )
        )
        MapLog.info("RCTXYMapView","getShowContentPolygon ltPoint: $lng")
        if (lng != null) points.add(lng)

        val rbPoint = PointF(rect.right, rect.bottom)
        val rbLatLng = map.fromScreenLocation(
            Point(
                rbPoint.x.toInt(),
                rbPoint.y.toInt()
            )
        )
        MapLog.info("RCTXYMapView","getShowContentPolygon rbLatLng: $rbLatLng")

        if (rbLatLng != null) points.add(rbLatLng)
        return points
    }
    /**
     * Half the SW–NE diagonal of the cached content bounds, so a diagonal of 3000 gives 1500. It
     * is 0 until the first finished camera change has computed those bounds.
     */
    val showContentRadius: Int
        get() {
        val mapContentLatLngBounds = mapContentLatLngBounds
        if (mapContentLatLngBounds != null) {
            val radius = (distanceBetween(
                mapContentLatLngBounds.southWest,
                mapContentLatLngBounds.northEast
            ) / 2).toInt()
            MapLog.info("RCTXYMapView", "显示半径 $radius")
            return radius
        }

        return 0
    }

    private var showUserLocation = false
    /**
     * Gates updateUserLocationStyle. The location listener in locateWithCallback sets it, and
     * onHostDestroy resets it.
     */
    var firstLocationDone = false

    // 延迟的 setCenter（在地图加载完成前收到的）
    private var pendingCenter: XYLatLng? = null
    private var mapLoaded: Boolean = false
    /**
     * Before onMapLoaded only the most recent center is kept. Earlier pending centers are
     * overwritten.
     */
    fun setCenterCoordinate(c: XYLatLng) {
        MapLog.info("RCTXYMapView","setCenterCoordinate()-->c: $c, init:$mapLoaded")
        if (!mapLoaded) {
            pendingCenter = c
        } else
            setCenterLatLng(c)
    }

    private var mapViewArea: MapViewArea? = null

    /**
     * Keeps the geographic point that was at the old content center at the new one. Example: with
     * no padding the center is (540,960). After top 200 and bottom 600 the LatLng under (540,960)
     * is recentered so it appears at (540,760). Exceptions are logged, not rethrown.
     */
    fun setMapContentInsets(v: MapViewArea) {
        MapLog.debug("RCTXYMapView","setMapContentInsets(): 调整显示paddings = $v")
        try {
            val centerPoint = mapContentCenterPoint
            applyMapViewArea(v)
            if (mapCreated && v.shouldMove) {
                actionType = 5
                // When the old center cannot be projected, the new paddings are still stored but
                // the camera does not move.
                val centerLatLng = map.fromScreenLocation(centerPoint) ?: return
                val centerCoordinate1 = getCenterTargetLatLng(centerLatLng)
                if (centerCoordinate1 != null) {
                    if (v.withAnimation) {
                        map.animateCameraLatLng(
                            centerCoordinate1
                        )
                    } else
                        map.moveCameraLatLng(
                            centerCoordinate1
                        )
                }
            }
        } catch (error: Exception) {
            MapLog.error("RCTXYMapView","setMapContentInsets()", error)
        }
    }

    private var reusable: Boolean = false

    //矩形显示，中心点移动到矩形中心，矩形固定
    fun setMapCenterAndRadius(it: MapCenterRadius) {
        MapLog.debug("RCTXYMapView","setMapCenterAndRadius(): $it")
        try {
            // Applied first so that the padding and the content rect used below reflect the new
            // area, even when the method returns early.
            it.mapViewArea?.let { area ->
                applyMapViewArea(area)
            }
            val center = it.center
            // A null center still leaves the new paddings applied but does not move the camera.
            if (center == null) {
                MapLog.info("RCTXYMapView","setMapCenterAndRadius(): center is null")
                return
            }
            actionType = 5
            // When a zoom level is given, radius is ignored.
            it.zoomLevel?.let { zoomLevel ->
                val level = zoomLevel.toFloat()
                val cameraPosition = map.cameraPosition
                // A null camera position counts as a different zoom and takes the deferred path.
                if (level != cameraPosition?.zoom) {
                    latLngToShowCenter = center
                    centerWithAnimation = it.withAnimation
                    // Centering waits for onCameraChange, because getCenterTargetLatLng projects
                    // at the current zoom and would be off until the new zoom is in place.
                    map.setZoom(level)
                } else
                    setCenterLatLng(center, it.withAnimation)
                return
            }
            val radius = it.radius
            //半径小于等于0，表示定位中心点，默认地图zoom
            if (radius == null || radius <= 0.0) {
                // A radius that is null or not positive centers the content area and keeps the
                // current zoom.
                getCenterTargetLatLng(center)?.also { target ->
                    if (it.withAnimation) {
                        map.animateCameraLatLng(target)
                    } else {
                        map.moveCameraLatLng(target)
                    }
                }
                return
            }

            // The pixel paddings are truncated to whole pixels, so 12.7 becomes 12.
            val padding = XYBoundsPadding(
                left = (mapViewArea?.paddingLeft ?: 0f).toInt(),
                right = (mapViewArea?.paddingRight ?: 0f).toInt(),
                top = (mapViewArea?.paddingTop ?: 0f).toInt(),
                bottom = (mapViewArea?.paddingBottom ?: 0f).toInt()
            )

            if (it.withAnimation) {
                map.animateCameraLatLngBoundsRect(
                    boundsAround(
                        center,
                        radius
                    ), padding
                )
            } else {
                map.moveCameraLatLngBounds(
                    boundsAround(
                        center,
                        radius
                    ), padding
                )
            }
        } catch (error: Exception) {
            MapLog.error("RCTXYMapView","setMapCenterAndRadius()", error)
        }
    }

    /**
     * Builds square bounds around latLng whose half-side is the short half-side of a rectangle
     * with the content rect's aspect ratio and a half-diagonal of radius.
     */
    fun boundsAround(latLng: XYLatLng, radius: Double): XYLatLngBounds {
        //计算显示范围
        val visibleRect = this.mapContentRect
        val width = visibleRect.width().toDouble()
        val height = visibleRect.height().toDouble()
        val scale: Double = if (width > height) width / height else height / width
        // For a 1080x1920 content rect, scale is about 1.778 and scale²+1 is about 4.16, so a
        // radius of 1000 gives about 490.
        val lengthWithScale = sqrt((radius * radius) / ((scale * scale) + 1))
        val builder = map.latLngBoundsBuilder
        // 从原点向四个方向延伸指定距离
        builder.include(destinationPoint(latLng, lengthWithScale, 0.0))
        builder.include(destinationPoint(latLng, lengthWithScale, 90.0))
        builder.include(destinationPoint(latLng, lengthWithScale, 180.0))
        builder.include(destinationPoint(latLng, lengthWithScale, 270.0))
        return builder.build()
    }

    private var locateCallbackEnabled = false
    private var locateCallback: ((XYLocation) -> Unit)? = null
    /**
     * Stores the callback and whether it runs. updateUserLocationStyle invokes it from location
     * updates only while enabled is true.
     */
    fun setLocateCallback(
        enabled: Boolean,
        function: ((XYLocation) -> Unit)
    ) {
        this.locateCallbackEnabled = enabled
        this.locateCallback = function
    }

    /**
     * When hidden, it removes the location display. When shown but no location has arrived yet, it
     * waits. Otherwise it shows the display and forwards each location to locateCallback when
     * enabled.
     */
    fun updateUserLocationStyle() {
        if (showUserLocation.not()) {
            userLocation.remove()
            return
        }
        if (!firstLocationDone) {
            MapLog.info("RCTXYMapView","wait for first location done")
            return
        }
        userLocation.showUserLocation {
            if (this.locateCallbackEnabled) {
                locateCallback?.invoke(it)
            }
        }
    }

    fun onDrop() {
        MapLog.info("RCTXYMapView","onDrop")
    }

    fun pageView() {
        MapLog.info("RCTXYMapView","pageView")
    }

    fun pageEnd() {
        MapLog.info("RCTXYMapView","pageEnd")
    }

    /**
     * A null callback is ignored. Registration is a no-op when sportManager is null.
     */
    fun attachTrackCallback(callback: ITrackLifecycleCallback?) {
        if (callback != null) {
            this.sportManager?.registerCallback(callback)
        }
    }

    fun detachTrackCallback(callback: ITrackLifecycleCallback?) {
        if (callback != null) {
            this.sportManager?.unregisterCallback(callback)
        }
    }

    fun setMapType(type: XYMapType) {
        map.setMapType(type)
    }

    fun setWindowPrivacy(display: Boolean) {
        XYMap.getDialogService().showDialog(reactContext, display)
    }

    fun addTrackTrace(req: AddTrackTraceReq, function: ((Int, String) -> Unit)) {
        sportManager?.addTrackTrace(req, function)
    }

    /**
     * Direct projection with no content-rect offset. It returns null when the map cannot convert
     * the point.
     */
    fun screenToLatLng(point: Point): XYLatLng? {
        return map.fromScreenLocation(point)
    }

    fun latLngToScreen(lng: XYLatLng): Point? {
        return map.toScreenLocation(lng)
    }

    fun setReusable(reusable: Boolean) {
        this.reusable = reusable
    }

    fun getFeatureAt(i: Int): View? {
        return features.getOrNull(i)
    }

    fun takeMapScreenShot(
        insets: SnapShotInsets,
        listener: XYOnMapScreenShotListener
    ) {
        map.takeMapScreenShot(listener)
    }

    fun getZoomLevelOf(target: Double?): Double {
        return map.getZoomLevel(target)
    }

    /**
     * Each location update stores the coordinates, opens the first-location gate, refreshes the
     * display, and then calls function, in that order.
     */
    fun locateWithCallback(function: (XYLocation) -> Unit) {
        map.setOnMyLocationChangeListener { location ->
            setCurrentLocationLat(location.latitude)
            setCurrentLocationLng(location.longitude)
            firstLocationDone = true
            updateUserLocationStyle()
            function(location)
        }
    }

    /**
     * Set by onCameraChangeStart and cleared by onCameraChange.
     */
    var cameraChanging = false
    var zoomLevelChanged = 0
    var mCameraPosition: XYCameraPosition? = null
    private var source: String? = null
    /**
     * Written only by updateMapContentLatLngBounds after a finished camera change.
     */
    var mapContentLatLngBounds: XYLatLngBounds? = null

    fun setSource(source: String) {
        this.source = source
    }

    /**
     * The event name is only logged. The payload is the camera target, the content radius and the
     * two-corner polygon.
     */
    fun emitMapInit(event: String) {
        MapLog.debug("RCTXYMapView","地图初始化事件发送:$event")
        eventEmitter?.sendMapInitComplete(
            cameraPosition?.target,
            showContentRadius,
            getShowContentPolygon()
        )
    }

    val cameraPosition: XYCameraPosition?
        get() = map.cameraPosition

    /**
     * Screen y grows downward, so the content rect's bottom-left corner maps to SW and its
     * top-right corner to NE. If either corner fails to project, the previous bounds are kept.
     */
    fun updateMapContentLatLngBounds() {
        val contentRect = mapContentRect
        val swPoint = PointF(contentRect.left, contentRect.bottom)
        val nePoint = PointF(contentRect.right, contentRect.top)
        val swLatLng = map.fromScreenLocation(
            Point(
                swPoint.x.toInt(),
                swPoint.y.toInt()
            )
        )
        val neLatLng = map.fromScreenLocation(
            Point(
                nePoint.x.toInt(),
                nePoint.y.toInt()
            )
        )
        if (swLatLng == null || neLatLng == null) return
        mapContentLatLngBounds = XYLatLngBounds(swLatLng, neLatLng)
    }

    override fun onHostResume() {
        MapLog.info("RCTXYMapView","onHostResume")
        map.onResume()
    }

    override fun onHostPause() {
        MapLog.info("RCTXYMapView","onHostPause")
        map.onPause()
    }

    /**
     * Unregisters from the host, clears the location state and the attacher group, shuts down
     * sport tracking and unregisters its callback, and destroys the map last.
     */
    override fun onHostDestroy() {
        MapLog.info("RCTXYMapView","onHostDestroy")
        reactContext.removeLifecycleEventListener(this)
        userLocation.remove()
        firstLocationDone = false
        showUserLocation = false
        attacherGroup?.removeAllViews()
        attacherGroup = null
        sportManager?.onDestroy()
        detachTrackCallback(trackCallback)
        map.onDestroy()
    }

    /**
     * Fits the bounds of all coordinates. Insets in the request replace the mapViewArea paddings,
     * and those paddings are used when the request has none. The request's insets are passed as
     * given, while mapViewArea values are already in pixels.
     */
    fun moveToMapArea(info: XYMapAreaInfo) {
        actionType = 5
        val builder = map.latLngBoundsBuilder
        info.coordinates.forEach {
            builder.include(it)
        }
        val bounds = builder.build()
        val insetsData = info.insets
        val padding: XYBoundsPadding = if (insetsData == null) {
            XYBoundsPadding(
                left = mapViewArea?.paddingLeft?.toInt() ?: 0,
                right = mapViewArea?.paddingRight?.toInt() ?: 0,
                top = mapViewArea?.paddingTop?.toInt() ?: 0,
                bottom = mapViewArea?.paddingBottom?.toInt() ?: 0
            )
        } else {
            XYBoundsPadding(
                left = insetsData.left,
                right = insetsData.right,
                top = insetsData.top,
                bottom = insetsData.bottom
            )
        }
        if (info.animated) {
            map.animateCameraLatLngBoundsRect(bounds, padding)
        } else
            map.moveCameraLatLngBounds(bounds, padding)
    }

    /**
     * Exposes the map and the shared feature config through MapFeatureHost.
     */
    override val hostView: XYMapView
        get() = map

    override val hostConfig: MapFeatureConfig
        get() = featureConfig

    /**
     * Before the map exists it queues a call to itself. Afterwards it updates the shared config
     * and the user-location render mode.
     */
    fun setOverlayRenderMode(overlayRenderMode: OverlayRenderMode) {
        if (!mapCreated) {
            pendingActions.add { setOverlayRenderMode(overlayRenderMode) }
            return
        }
        featureConfig.renderMode = overlayRenderMode
        userLocation.setRenderMode(overlayRenderMode)
    }

    /**
     * When initView calls this, mapCreated is already true, so the style is applied immediately.
     */
    fun setMapStyle(limit: Int) {
        if (mapCreated) {
            map.setMapCustomStyle(limit)
        } else {
            pendingActions.add { map.setMapCustomStyle(limit) }
        }
    }

    fun setMaxZoomLevel(order: Float) {
        if (mapCreated) {
            map.setMaxZoomLevel(order)
        } else {
            pendingActions.add { map.setMaxZoomLevel(order) }
        }
    }

    fun enableWorldMap(state: Boolean) {
        if (mapCreated) {
            // Forwards state to setTrafficEnabled.
            map.setTrafficEnabled(state)
        } else {
            pendingActions.add { map.setTrafficEnabled(state) }
        }
    }

    /**
     * true draws the privacy polygon. false calls exitTracePrivacyMode.
     */
    fun enablePrivacyMode(state: Boolean) {
        if (mapCreated) {
            if (state) {
                addPrivacyPolygon()
            } else {
                exitTracePrivacyMode()
            }
        } else {
            pendingActions.add {
                if (state) addPrivacyPolygon() else
                    exitTracePrivacyMode()
            }
        }
    }

    fun setMinZoomLevel(order: Float) {
        if (mapCreated) {
            map.setMiniZoomLevel(order)
        } else {
            pendingActions.add { map.setMiniZoomLevel(order) }
        }
    }

    /**
     * Only sets the flag. The change shows up at the next updateUserLocationStyle call, from a
     * later transaction or a location update.
     */
    fun setShowUserLocation(state: Boolean) {
        if (mapCreated) {
            showUserLocation = state
        } else {
            pendingActions.add {
                showUserLocation = state
            }
        }
    }

    fun setUserLocationStyle(style: UserLocationStyleData) {
        if (mapCreated) {
            userLocation.setStyle(style)
        } else
            pendingActions.add {
                userLocation.setStyle(style)
            }
    }

    /**
     * This and the other uiSettings setters change the shared instance, so flags set earlier are
     * resent with each update.
     */
    fun setShowCompass(state: Boolean) {
        if (mapCreated) {
            uiSettings.compassEnabled = state
            map.setUISettings(uiSettings)
        } else
            pendingActions.add {
                uiSettings.compassEnabled = state
                map.setUISettings(uiSettings)
            }
    }

    fun setShowScale(state: Boolean) {
        if (mapCreated) {
            uiSettings.scaleControlsEnabled = state
            map.setUISettings(uiSettings)
        } else
            pendingActions.add {
                uiSettings.scaleControlsEnabled = state
                map.setUISettings(uiSettings)
            }
    }

    fun setShowBuildings(state: Boolean) {
        if (mapCreated) {
            map.setBuildingsEnabled(state)
        } else
            pendingActions.add { map.setBuildingsEnabled(state) }
    }

    fun setRotateEnabled(state: Boolean) {
        if (mapCreated) {
            uiSettings.rotateGesturesEnabled = state
            map.setUISettings(uiSettings)
        } else {
            pendingActions.add {
                uiSettings.rotateGesturesEnabled = state
                map.setUISettings(uiSettings)
            }
        }
    }

    fun setZoomEnabled(state: Boolean) {
        if (mapCreated) {
            uiSettings.zoomGesturesEnabled = state
            map.setUISettings(uiSettings)
        } else {
            pendingActions.add {
                uiSettings.zoomGesturesEnabled = state
                map.setUISettings(uiSettings)
            }
        }
    }

    fun setScrollEnabled(state: Boolean) {
        if (mapCreated) {
            uiSettings.scrollGesturesEnabled = state
            map.setUISettings(uiSettings)
        } else
            pendingActions.add {
                uiSettings.scrollGesturesEnabled = state
                map.setUISettings(uiSettings)
            }
    }

    fun setZoomLevel(zoomLevel: Float) {
        if (mapCreated) {
            map.setZoom(zoomLevel)
        } else
            pendingActions.add {
                map.setZoom(zoomLevel)
            }
    }

    /**
     * Registers for host lifecycle callbacks at construction. onHostDestroy removes the
     * registration.
     */
    init {
        MapLog.debug("RCTXYMapView", "init")
        context.addLifecycleEventListener(this)
    }

    companion object
}
