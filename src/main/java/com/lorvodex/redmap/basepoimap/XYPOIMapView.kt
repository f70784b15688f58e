/*
 * A map view for points of interest, built on XYMapView. Each onResume reinitialises the view,
 * resets the content area to the full screen and registers a listener for map events. Each
 * finished camera change recomputes the lat/lng bounds of the content area and reports its centre,
 * radius, corner points and visible marker ids to outerEventCallback. The location listener set in
 * initView feeds fixes to MapLocationMarkerManager and answers pending requestLocation calls.
 * actionType, cameraChanging and lastMotionEvent are shared between the click, motion and camera
 * callbacks, and onPause tears everything down through deactivate.
 */
package com.lorvodex.redmap.basepoimap

import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.os.SystemClock
import com.lorvodex.redmap.R
import com.lorvodex.redmap.basepoimap.config.RedMapConfigManager
import com.lorvodex.redmap.basepoimap.interfaces.IDependencyProxy
import com.lorvodex.redmap.basepoimap.interfaces.OnMapRnEventListener
import com.lorvodex.redmap.basepoimap.marker.MapLocationMarkerManager
import com.lorvodex.redmap.basepoimap.marker.interfaces.IMarkerManagerCallback
import com.lorvodex.redmap.basepoimap.model.CharacterStyle
import com.lorvodex.redmap.basepoimap.model.CollisionMode
import com.lorvodex.redmap.basepoimap.model.MapCenterChangedParams
import com.lorvodex.redmap.basepoimap.model.MapViewArea
import com.lorvodex.redmap.basepoimap.model.Screen
import com.lorvodex.redmap.basepoimap.utils.MapTrackUtils
import com.lorvodex.redmap.basepoimap.utils.calculateDistance
import com.lorvodex.redmap.basepoimap.utils.dpToPx
import com.lorvodex.redmap.basepoimap.utils.destinationLatLng
import com.lorvodex.redmap.basepoimap.utils.hasLocationPermission
import com.lorvodex.redmap.basepoimap.utils.isAnimationDowngraded
import com.lorvodex.redmap.basepoimap.utils.setDowngraded
import com.lorvodex.redmap.basepoimap.utils.toPixelPoint
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.ui.tablayout.ext.dpToPx
import com.lorvodex.utils.core.DeviceUtils
import com.lorvodex.utils.core.ScreenUtils
import com.lorvodex.utils.devicelevel.DeviceLevelUtils
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.core.interfaces.XYMapEventListener
import com.lorvodex.xymap.core.model.XYCameraPosition
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYLatLngBounds
import com.lorvodex.xymap.core.model.XYLocation
import com.lorvodex.xymap.core.model.XYMapMotionEvent
import com.lorvodex.xymap.core.model.XYMarker
import com.lorvodex.xymap.core.model.XYUISettings
import io.reactivex.disposables.Disposable
import kotlin.math.sqrt

/**
 * POI地图View
 */
open class XYPOIMapView(context: Context, var outerEventCallback: OnMapRnEventListener? = null) :

    XYMapView(context, useMapScene = "poi_map") {

    /**
     * 碰撞规则
     */
    @Volatile
    var collisionMode: CollisionMode = CollisionMode.NoCollisionAfterMove

    var markerManagerCallback: IMarkerManagerCallback? = null

    var mapCommonManagerCallback: IMapCommonManagerCallback? = null

    var listenUserLocationChanged = false

    /**
     * Returned by isPrivacyMode; notifyDependencyProxy takes its own flag and does not read this
     * field.
     */
    var privacyMode = false

    /**
     * Created on first use; the location lat/lng and locationMarker properties below read and
     * write through this manager.
     */
    private val mapLocationMarkerManager: MapLocationMarkerManager by lazy {
        MapLocationMarkerManager(this)
    }

    /**
     * May be null, in which case notifyDependencyProxy does nothing.
     */
    private val dependencyProxy: IDependencyProxy? = ServiceLoader.create(IDependencyProxy::class.java).service

    /**
     * 用户是否触摸到定位小蓝点
     */
    var touchingLocationMarker = false

    /**
     * 用户是否触摸到宠物Marker
     */
    var touchingMyPetMarker = false

    /**
     * 待移动的地图中心位置
     */
    var pendingMoveCenter: XYLatLng? = null

    /**
     * 当前地图中心位置变更的Action类型
     */
    var actionType = 15
    /**
     * 地图视角是否正在变化
     */
    var cameraChanging = false
    /**
     * 缩放级别是否变化
     */
    var zoomLevelChanged = 0

    /**
     * 用户是否正在地图上进行手势操作
     */
    private var gestureInProgress = false

    /**
     * The previous motion event, which onMapMotion uses to tell a new touch from the continuation
     * of a drag.
     */
    private var lastMotionEvent: XYMapMotionEvent = XYMapMotionEvent.INVALID()

    /**
     * Both disposables are disposed in deactivate.
     */
    private var locationDisposable: Disposable? = null
    private var pendingDisposable: Disposable? = null


    /**
     * Invoked once, on the first onMapLoaded, with a metric name and string values for init cost,
     * init success, permission and GPS state.
     */
    var performanceInfoCall: ((String, MutableMap<String, String>) -> Unit)? = null
    /**
     * 可视范围屏幕区域
     */
    var mapContentLatLngBounds: XYLatLngBounds? = null

    /**
     * The camera position from the last onCameraChange; the next change compares its zoom against
     * it to set zoomLevelChanged.
     */
    var mCameraPosition: XYCameraPosition? = null

    var currentLocationLat: Double
        get() = mapLocationMarkerManager.latitude
        private set(value) {
            mapLocationMarkerManager.latitude = value
        }
    var currentLocationLng: Double
        get() = mapLocationMarkerManager.longitude
        private set(value) {
            mapLocationMarkerManager.longitude = value
        }

    var locationMarker: XYMarker? // 小蓝点
        get() = mapLocationMarkerManager.locationMarker
        private set(value) {
            mapLocationMarkerManager.locationMarker = value
        }

    /**
     * Fallback camera target, used with zoom 11 only when location permission is missing.
     */
    private val initLocation by lazy {
        XYLatLng(31.230380, 121.473654) // 上海市默认经纬度
    }

    /**
     * Runs initView and registers a new event listener on every resume, so each setting and the
     * location listener are applied again after a pause.
     */
    override fun onResume() {
        super.onResume()
        initView()
        resetMapContentRect()

        setMapEventListener(object : XYMapEventListener {

            // Drag start is routed by touch flags that other code sets. Touching the blue dot
            // hides it, touching the pet marker shows a toast, and any other drag counts as a
            // marker click.
            override fun onMarkerDragStart(marker: XYMarker) {
                if (touchingLocationMarker) {
                    mapLocationMarkerManager.hideMarker()
                } else if (touchingMyPetMarker) {
                    showLocationHint()
                } else {
                    markerManagerCallback?.onMarkerClick(marker)
                }
            }

            override fun onMapTouch() {
                super.onMapTouch()
            }

            /**
             * 拖动地图 回调经纬度、zoom
             */
            override fun onCameraChange(position: XYCameraPosition) {
                XHSLog.debugAppLog(
                    TAG,
                    "onCameraChangeFinish(): target = ${position.target.latitude} : ${position.target.longitude}"
                )
                // Bounds are updated before the radius and polygon are computed below, because
                // getShowContentRadius reads mapContentLatLngBounds.
                mapCommonManagerCallback?.onCameraPositionChanged(position)
                updateMapContentBounds()
                val lastCameraPosition = mCameraPosition
                mCameraPosition = position
                cameraChanging = false

                // Returning here sends no centre-changed event and skips the reset of actionType
                // to 15 at the end.
                if (pendingMoveCenter != null) {
                    //存在待移动的目标点时，直接移动到该点
                    moveToCenter(pendingMoveCenter!!, false)
                    pendingMoveCenter = null
                    return
                }
                val visibleMarkerIds = markerManagerCallback?.getVisibleMarkerIds(position)
                // 1 only when a previous camera exists and its zoom differs; the first camera
                // change always gives 0.
                zoomLevelChanged = if (lastCameraPosition != null && position.zoom != lastCameraPosition.zoom) 1 else 0
                val showContentRadius = getShowContentRadius()
                outerEventCallback?.run {
                    // The reported centre is the geo point under the content-area centre, not the
                    // camera target, so padding set by updateMapContentArea shifts it.
                    val lng = fromScreenLocation(
                        Point(
                            mapContentCenterPoint.x.toInt(),
                            mapContentCenterPoint.y.toInt()
                        )
                    )


                    if (lng != null) {
                        val params = MapCenterChangedParams(
                            center = lng,
                            radius = showContentRadius,
                            source = actionType,
                            polygon = getShowContentPolygon(),
                            screenPoiIds = visibleMarkerIds,
                            zoomLevelChanged = zoomLevelChanged,
                            zoomLevel = position.zoom.toDouble(),
                            metersPerPoint = getZoomLevel(currentLocationLat) * 1.dpToPx(),
                            userCoordinate = XYLatLng(currentLocationLat, currentLocationLng),
                            userCoordinateViewPoint = (toScreenLocation(
                                XYLatLng(
                                    currentLocationLat,
                                    currentLocationLng
                                )
                            ))
                                ?.toPixelPoint()
                        )
                        // Screen carries the camera target together with getMapRadius, half the
                        // width of the visible region's near edge.
                        cameraPosition?.target?.let {
                            val mapRadius = getMapRadius()
                            params.screen = Screen(it, mapRadius)
                        }

                        onMapCenterChanged(
                            params
                        )
                    }


                }
                // The source value is reset after each reported change, so a later change without
                // a click, motion or init reports 15.
                actionType = 15
            }

            override fun onMapLongClick(lng: XYLatLng) {
                // Long clicks are ignored while a gesture is flagged as in progress.
                if (gestureInProgress) return
                outerEventCallback?.onSelectedPoiId(
                    markerManagerCallback?.getSelectedMarkerId()
                )
            }

            override fun onMapClick() {
                // Only the first click while no camera change is pending announces the coming
                // change; cameraChanging stays true until onCameraChange clears it.
                if (!cameraChanging) {
                    outerEventCallback?.onMapCenterWillChange(actionType)
                }
                cameraChanging = true
                mapLocationMarkerManager.updateMarkerAnchor()
            }

            override fun onMarkerClick(marker: XYMarker) {
                markerManagerCallback?.onMarkerClick(marker)
            }

            // Any motion marks the next camera change as source 2. DOWN always resets the touch
            // state. MOVE resets it only when the previous event was neither DOWN nor MOVE, so a
            // drag forwards one event, not one per move.
            override fun onMapMotion(event: XYMapMotionEvent) {
                actionType = 2
                /** 重置部分状态 同时通知外面 */
                if (event is XYMapMotionEvent.DOWN) {
                    resetTouchState(event)
                } else if (event is XYMapMotionEvent.MOVE) {
                    if (lastMotionEvent is XYMapMotionEvent.DOWN || lastMotionEvent is XYMapMotionEvent.MOVE) {
                        // 多次拖动 则不回调
                    } else {
                        resetTouchState(event)
                    }
                }
                lastMotionEvent = event
            }

            override fun onMapLoaded() {
                // The cost is measured from mapInitStartTime, which initView sets.
                mapLoadedTime = SystemClock.elapsedRealtime()
                XHSLog.infoAppLog(TAG, "onMapLoaded(): mapInitCost = ${mapLoadedTime - mapInitStartTime}")

                // mapLoaded starts true and is cleared here, so the route result and performance
                // report are sent only once per view instance.
                if (mapLoaded) {
                    XHSLog.infoAppLog(TAG, "地图初始化事件发送")
                    mapLoaded = false
                    outerEventCallback?.onRouteResult(
                        cameraPosition?.target, getShowContentRadius(), getShowContentPolygon()
                    )

                    println("MapDebug-->zoom:${cameraPosition?.zoom}  taget:${cameraPosition?.target}")

                    val initSuccess = if (mapInitSuccess) "1" else "0"
                    val locateAuthorized = if (hasLocationPermission(context)) "1" else "0"
                    val gpsOpen = if (!DeviceUtils.isLocationEnabled(context)) "0" else "1"
                    val params = mutableMapOf(
                        "mapInitCost" to (mapLoadedTime - mapInitStartTime).toString(),
                        "mapInitSuccess" to initSuccess,
                        "locationAuthorized" to locateAuthorized,
                        "gpsOpen" to gpsOpen
                    )
                    performanceInfoCall?.invoke("SnsMapClientInitPerformance", params)
                }

            }
        })

    }

    /**
     * The system location layer is switched off while the view is started.
     */
    override fun onStart() {
        super.onStart()
        // The system location layer stays off while the view is started; onStop turns it back on.
        if (isMyLocationEnabled) {
            isMyLocationEnabled = false
        }
    }

    override fun onStop() {
        super.onStop()
        // 小蓝点可见时，允许显示系统定位图标
        if (!isMyLocationEnabled && locationMarker?.isVisible() == true) {
            isMyLocationEnabled = true
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing tears down the marker manager, child views, the outer callback and
        // subscriptions.
        deactivate()
    }

    fun changeLocationMarkerVisible(visible: Boolean) {
        XHSLog.errorAppLog(TAG, "changeLocationMarkerVisible(): visible = $visible")
        mapLocationMarkerManager.setLocationVisible(visible)
    }

    /**
     * Any failure during teardown is caught and logged, so a partial cleanup never throws into the
     * lifecycle call.
     */
    fun deactivate() {
        try {
            mapLocationMarkerManager.destroy()
            removeAllViews()
            outerEventCallback = null
            locationDisposable?.dispose()
            pendingDisposable?.dispose()
        } catch (e: Throwable) {
            XHSLog.debugAppLog(TAG, "deactivate throwable: $e")
        }
    }

    /**
     * Clears both marker touch flags and the gesture flag, then forwards the event to the marker
     * manager callback.
     */
    private fun resetTouchState(event: XYMapMotionEvent) {
        touchingLocationMarker = false
        touchingMyPetMarker = false
        gestureInProgress = false
        markerManagerCallback?.onMapMotion(event)
    }

    /**
     * Holds [width, height] in pixels, read once when the view is built.
     */
    private val screenSize: IntArray = ScreenUtils.getScreenSize()

    // 地图显示区域
    val mapContentRect = RectF()

    // 地图显示中心点
    val mapContentCenterPoint = PointF()

    /**
     * Last applied paddings in pixels, as set by updateMapContentArea.
     */
    val mapContentPadding = RectF()

    /**
     * Restores the full-screen content area. For example, a 1080x2340 screen gives the rect
     * 0,0–1080,2340 with its centre at 540,1170.
     */
    private fun resetMapContentRect() {
        mapContentRect.left = 0F
        mapContentRect.top = 0F
        mapContentRect.right = screenSize[0].toFloat()
        mapContentRect.bottom = screenSize[1].toFloat()

        mapContentCenterPoint.x = (screenSize[0] / 2).toFloat()
        mapContentCenterPoint.y = (screenSize[1] / 2).toFloat()
    }

    /**
     * The start time is taken first so that onMapLoaded can measure the cost of initialising the
     * map.
     */
    private fun initView() {
        mapInitStartTime = SystemClock.elapsedRealtime()

        setMiniZoomLevel(RedMapConfigManager.mapMinZoomLevel)

        setTrafficEnabled(true)
        // Marks the first camera change after init as source 1.
        actionType = 1

        setUISettings(XYUISettings())

        mCameraPosition = cameraPosition
        mapLocationMarkerManager.init()

        val deviceLevel = DeviceLevelUtils.getDeviceLevel(context).level.value
        // Downgrade is on only for a device level in [1, 2).
        val isDowngraded = 1 <= deviceLevel && deviceLevel < 2
        setDowngraded(isDowngraded)


        // Request metrics are tracked only while locationRequested is set. isFirst is true only on
        // the first callback this view ever receives.
        setOnLocationChangedListener {
            val isFirst = isFirstLocation
            isFirstLocation = false
            locationReceivedTime = SystemClock.elapsedRealtime()
            if (locationRequested) {
                val locationResultParam = mapOf(
                    "type" to "requestLocation",
                    "isFirst" to if (isFirst) "1" else "0",
                    "locationAuthorized" to if (hasLocationPermission(context)) "1" else "0",
                    "cost" to (locationReceivedTime - locationRequestTime).toString(),
                    "isLocateSuccess"  to if (it?.errorCode == 0) "1" else "0",
                    "gpsOpen" to if (DeviceUtils.isLocationEnabled(context)) "1" else "0",
                )

                MapTrackUtils.trackEvent("SnsMapClientPerformance", locationResultParam)
            }
            XHSLog.debugAppLog(TAG, "onLocationChanged: ${it?.latitude}, ${it?.longitude}")
            // Only a fix whose error code equals SUCCESS updates the stored coordinates and the
            // blue dot.
            if (it != null && it.errorCode == XYLocation.ErrorCode.SUCCESS.value) {
                currentLocationLat = it.latitude
                currentLocationLng = it.longitude
                // A pending requestLocation is answered once, with status 1 and the coordinates,
                // and the flag is cleared.
                if (locationRequested) {
                    locationRequested = false
                    outerEventCallback?.onRequestLocationPermissionResult(
                        1, currentLocationLat, currentLocationLng, userInfo = ""
                    )
                }
                mapLocationMarkerManager.onLocationChanged(it)
            } else {
                // A failure is always tracked as abnormal. A pending request gets status 0 with
                // this message.
                val resultMsg = "定位失败,${it?.errorCode}: ${it?.errorInfo}"
                MapTrackUtils.trackClientAbnormal("map", "requestLocation", "", resultMsg)
                if (locationRequested) {
                    locationRequested = false
                    outerEventCallback?.onRequestLocationPermissionResult(
                        0, null, null, userInfo = resultMsg
                    )
                }
            }
        }

        locateInitialPosition()
    }

    /**
     * Without permission the camera animates to the default city at zoom 11. With permission only
     * the zoom is set, to 16.8, and the target is left unchanged.
     */
    private fun locateInitialPosition() {
        if (!hasLocationPermission(context)) {
            animateCameraLatLngZoom(initLocation, 11f)
        } else {
            setZoom(16.8f)
        }
    }

    /**
     * Converts the target so it lands at the content centre. The move is animated only when isAnim
     * is set and isAnimationDowngraded() returns true. Nothing happens if the conversion returns
     * null.
     */
    fun moveToCenter(center: XYLatLng, isAnim: Boolean = false) {
        val targetCenter = offsetCenterToMapContent(center)
        targetCenter?.let { latLng ->
            if (isAnim && isAnimationDowngraded()) {
                animateCameraLatLng(latLng)
            } else {
                moveCameraLatLng(latLng)
            }
        }
    }

    fun setCharacterStyle(style: CharacterStyle) {
        mapLocationMarkerManager.setCharacterStyle(style)
    }

    /**
     * Half the distance between the near-left and near-right corners of the visible region, or 0
     * when there is no region.
     */
    fun getMapRadius(): Int {
        val visibleRegion = visibleRegion
        return if (visibleRegion != null) {
            (calculateDistance(
                visibleRegion.nearLeft, visibleRegion.nearRight
            ) / 2).toInt()
        } else {
            0
        }
    }

    /**
     * Holds at most two points, top-left then bottom-right of the content rect; a corner whose
     * projection returns null is left out.
     */
    fun getShowContentPolygon(): List<XYLatLng> {
        val polygonList = mutableListOf<XYLatLng>()
        val ltLatLng = fromScreenLocation(
            Point(
                mapContentRect.left.toInt(), mapContentRect.top.toInt()
            )
        )
        XHSLog.debugAppLog(TAG, "getShowContentPolygon ltPoint: $ltLatLng")

        if (ltLatLng != null) {
            polygonList.add(ltLatLng)
        }

        val rbLatLng = fromScreenLocation(
            Point(
                mapContentRect.right.toInt(), mapContentRect.bottom.toInt()
            )
        )
        XHSLog.debugAppLog(TAG, "getShowContentPolygon rbLatLng: $rbLatLng")
        if (rbLatLng != null) {
            polygonList.add(rbLatLng)
        }

        return polygonList
    }

    /**
     * Half the distance between the south-west and north-east corners of the content bounds. A
     * diagonal of 3000 gives 1500. It also stores the result in the shared cachedContentRadius and
     * returns 0 before any bounds exist.
     */
    fun getShowContentRadius(): Int {
        return if (mapContentLatLngBounds != null) {
            cachedContentRadius = (calculateDistance(
                mapContentLatLngBounds!!.southWest, mapContentLatLngBounds!!.northEast
            ) / 2).toInt()

            XHSLog.debugAppLog(TAG, "显示半径 $cachedContentRadius")
            cachedContentRadius
        } else {
            0
        }
    }

    /**
     * Turning on the location layer leads to a location callback, which reports the result because
     * locationRequested is now set.
     */
    fun requestLocation() {
        locationRequestTime = SystemClock.elapsedRealtime()
        locationRequested = true
        isMyLocationEnabled = true
    }


    fun resetLocationMarker() {
        mapLocationMarkerManager.resetLocationMarker()
    }

    /**
     * scale is the ratio of the longer side to the shorter, so it is at least 1, and each offset
     * is radius/sqrt(scale²+1). On a 1080x2340 rect the scale is about 2.17 and the divisor about
     * 2.39, so a radius of 1000 gives offsets of about 419 to the north, east, south and west.
     */
    fun calculateBoundsAround(latLng: XYLatLng, radius: Double): XYLatLngBounds {
        val rectWidth = mapContentRect.width().toDouble()
        val rectHeight = mapContentRect.height().toDouble()
        val scale = if (rectWidth > rectHeight) rectWidth / rectHeight else rectHeight / rectWidth
        // 菱形公式
        val rangeRadiusX = sqrt(((radius * radius) / (scale * scale + 1)))
        val rangeRadiusY = rangeRadiusX

        // 前后左右计算
        val bounds = latLngBoundsBuilder
        bounds.include(destinationLatLng(latLng, rangeRadiusX, 0.0))
        bounds.include(destinationLatLng(latLng, rangeRadiusY, 90.0))
        bounds.include(destinationLatLng(latLng, rangeRadiusX, 180.0))
        bounds.include(destinationLatLng(latLng, rangeRadiusY, 270.0))
        return bounds.build()
    }

    /**
     * The area object is modified in place, so its paddings hold pixels after this call.
     */
    fun updateMapContentArea(area: MapViewArea) {
        area.paddingLeft = dpToPx(context, area.paddingLeft)
        area.paddingTop = dpToPx(context, area.paddingTop)
        area.paddingRight = dpToPx(context, area.paddingRight)
        area.paddingBottom = dpToPx(context, area.paddingBottom)

        // The geo point under the old content centre is read before the rect changes, so it can be
        // moved to the new centre below.
        val geoCenter = fromScreenLocation(
            Point(
                mapContentCenterPoint.x.toInt(), mapContentCenterPoint.y.toInt()
            )
        )

        mapContentRect.left = area.paddingLeft
        mapContentRect.top = area.paddingTop
        mapContentRect.right = screenSize[0].toFloat() - area.paddingRight
        // Uses the view's bottom once laid out and falls back to the screen height. With a
        // 1080x2340 screen and paddings of 100 px at the top and 600 px at the bottom, the rect is
        // 0,100–1080,1740 with its centre at 540,920.
        val viewBottom = if (bottom > 0) bottom else screenSize[1]

        mapContentRect.bottom = viewBottom - area.paddingBottom

        mapContentCenterPoint.x = mapContentRect.centerX()
        mapContentCenterPoint.y = mapContentRect.centerY()

        mapContentPadding.left = area.paddingLeft
        mapContentPadding.right = area.paddingRight
        mapContentPadding.top = area.paddingTop
        mapContentPadding.bottom = area.paddingBottom

        // A centre that cannot be projected means no move. The animation rule is the same as in
        // moveToCenter.
        if (area.shouldMove && geoCenter != null) {
            val offsetLocation = offsetCenterToMapContent(geoCenter)
            offsetLocation?.let {
                if (area.withAnimation && isAnimationDowngraded()) {
                    animateCameraLatLng(it)
                } else {
                    moveCameraLatLng(it)
                }
            }
        }

    }

    /**
     * 返回地图内容的偏移中心变更
     */
    fun offsetCenterToMapContent(center: XYLatLng?): XYLatLng? {
        var offsetCenter: XYLatLng? = null
        if (center != null) {
            val slopPoint = toScreenLocation(center)
            if (slopPoint != null) {
                val offsetX = slopPoint.x.toFloat() - mapContentCenterPoint.x
                val offsetY = slopPoint.y.toFloat() - mapContentCenterPoint.y

                val cameraSlopPoint = toScreenLocation(cameraPosition?.target)
                if (cameraSlopPoint != null) {
                    val groundPoint = fromScreenLocation(
                        Point(
                            (cameraSlopPoint.x + offsetX).toInt(),
                            (cameraSlopPoint.y + offsetY).toInt()
                        )
                    )
                    offsetCenter = groundPoint
                }
            }
        }
        return offsetCenter
    }

    /**
     * South-west comes from the left-bottom corner and north-east from the right-top corner of the
     * content rect. If either projection fails, the previous bounds are kept.
     */
    fun updateMapContentBounds() {
        val southWest = fromScreenLocation(
            Point(
                mapContentRect.left.toInt(), mapContentRect.bottom.toInt()
            )
        )

        val northEast = fromScreenLocation(
            Point(
                mapContentRect.right.toInt(), mapContentRect.top.toInt()
            )
        )

        if (southWest != null && northEast != null) {
            mapContentLatLngBounds = XYLatLngBounds(southWest, northEast)
        }
    }


    /**
     * Timing fields for the performance metrics; each starts at the time the view is constructed.
     */
    @Volatile
    private var isFirstLocation = true
    @Volatile
    private var locationRequestTime: Long = SystemClock.elapsedRealtime()
    @Volatile
    private var locationReceivedTime: Long = SystemClock.elapsedRealtime()
    @Volatile
    private var mapInitStartTime: Long = SystemClock.elapsedRealtime()
    @Volatile
    private var mapLoadedTime: Long = SystemClock.elapsedRealtime()
    private var locationRequested = false
    /**
     * True until the first onMapLoaded handles it.
     */
    private var mapLoaded = true
    @Volatile
    var mapInitSuccess = true

    private fun showLocationHint() {
        XHSToast.i(context.getString(R.string.xhs_2_ml_hey_im_here))
    }

    /**
     * Passes the given flag to the dependency proxy; privacyMode is not changed.
     */
    fun notifyDependencyProxy(isPrivacyMode: Boolean) {
        dependencyProxy?.updateMapMode(context, isPrivacyMode)
    }

    fun isPrivacyMode(): Boolean {
        return privacyMode
    }

    companion object {
        private const val TAG = "PoiMapView"

        /**
         * Shared by all instances and overwritten by each call to getShowContentRadius.
         */
        var cachedContentRadius = 0
    }
}
