/*
 * Adapts the Tencent texture map view to the app's map-view interface: XY models are converted to
 * SDK types, and SDK objects are wrapped in QMap types. setMapEventListener attaches SDK listeners
 * that forward gestures, clicks and camera moves to one XY event listener. Loading is reported
 * once, on whichever of the loaded or first-frame callbacks comes first, and only then is a stored
 * info window adapter applied. Positions come from XhsLocationManager and reach the map through a
 * custom location source, merged with sensor bearing. onDestroy cancels that request and clears
 * the SDK listener fields.
 */
package com.lorvodex.xymap.qmap

import android.content.Context
import android.graphics.Point
import android.location.Location
import android.view.View
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.LocationSource
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions
import com.tencent.tencentmap.mapsdk.maps.TextureMapView
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationConfig
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener
import com.lorvodex.lbs.ILBS
import com.lorvodex.lbs.XhsLocationManager
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.entities.LBSError
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.common.AppContextProvider
import com.lorvodex.xymap.common.SensorEventHelper
import com.lorvodex.xymap.core.interfaces.IXYMapViewInternal
import com.lorvodex.xymap.core.interfaces.IXYMapViewReusable
import com.lorvodex.xymap.core.interfaces.XYCancelableCallback
import com.lorvodex.xymap.core.interfaces.XYInfoWindowAdapter
import com.lorvodex.xymap.core.interfaces.XYMapEventListener
import com.lorvodex.xymap.core.interfaces.XYOnMapScreenShotListener
import com.lorvodex.xymap.core.model.ScatterPlotType
import com.lorvodex.xymap.core.model.XYBoundsPadding
import com.lorvodex.xymap.core.model.XYCameraPosition
import com.lorvodex.xymap.core.model.XYCircle
import com.lorvodex.xymap.core.model.XYCircleOptions
import com.lorvodex.xymap.core.model.XYGroundOverlay
import com.lorvodex.xymap.core.model.XYGroundOverlayOptions
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYLatLngBounds
import com.lorvodex.xymap.core.model.XYLocation
import com.lorvodex.xymap.core.model.XYMapMotionEvent
import com.lorvodex.xymap.core.model.XYMapType
import com.lorvodex.xymap.core.model.XYMarker
import com.lorvodex.xymap.core.model.XYMarkerOptions
import com.lorvodex.xymap.core.model.XYMyLocationStyle
import com.lorvodex.xymap.core.model.XYPolygon
import com.lorvodex.xymap.core.model.XYPolygonOptions
import com.lorvodex.xymap.core.model.XYPolyline
import com.lorvodex.xymap.core.model.XYPolylineOptions
import com.lorvodex.xymap.core.model.XYRestrictBoundsFitMode
import com.lorvodex.xymap.core.model.XYScatterPlotOverlay
import com.lorvodex.xymap.core.model.XYScatterPlotOverlayOptions
import com.lorvodex.xymap.core.model.XYUISettings
import com.lorvodex.xymap.core.model.XYVisibleRegion
import com.lorvodex.xymap.qmap.model.QMapXYCameraPosition
import com.lorvodex.xymap.qmap.model.QMapXYMarker
import com.lorvodex.xymap.qmap.model.QMapXYPolyline
import com.lorvodex.xymap.qmap.model.QMapXYScatterPlotOverlay
import kotlin.math.roundToInt

/**
 * Most methods call map through a safe call, so they do nothing or return null when no map is
 * available.
 */
class XYQMapView @JvmOverloads constructor(context: Context, mapOptions: TencentMapOptions) : TextureMapView(context, mapOptions), IXYMapViewInternal {

    /**
     * Last fix from the background updates. It stays 0.0 until the first success, so sensor ticks
     * before any fix report position 0, 0.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * Latest sensor bearing, merged with the last fix so every push to the map carries both
     * position and heading.
     */
    private var bearing = 0f
    /**
     * Set when the map activates the custom location source. Both the sensor listener and the
     * location callback push through it, and onDestroy clears it.
     */
    private var locationChangedListener: LocationSource.OnLocationChangedListener? = null
    /**
     * Makes handleMapLoaded run its work once. It also gates camera-change forwarding and decides
     * whether setInfoWindowAdapter applies the adapter at once.
     */
    private var mapLoaded = false
    /**
     * Held here until the map loads, because handleMapLoaded applies it then.
     */
    private var infoWindowAdapter: TencentMap.InfoWindowAdapter? = null
    /**
     * Set by setOnLocationChangedListener. It receives one-shot results and failures, not the
     * background updates.
     */
    private var locationCallback: ((XYLocation) -> Unit)? = null
    private var mapEventListener: XYMapEventListener? = null
    /**
     * Id of the background update request started in activate. deactivate and onDestroy cancel it
     * and reset it to null, so null means no request is running.
     */
    private var locationRequestId: Int? = null
    /**
     * Registered in setMapEventListener as one of the two paths into handleMapLoaded.
     */
    private var mapLoadedCallback: TencentMap.OnMapLoadedCallback? = TencentMap.OnMapLoadedCallback {
        handleMapLoaded()
    }
    /**
     * Every handler returns true. Only up, down, single tap, double tap and long press are
     * forwarded as XY motion events, with the screen coordinates unchanged.
     */
    private var gestureListener: TencentMapGestureListener? = object : TencentMapGestureListener {
        override fun onUp(x: Float, y: Float): Boolean {
            mapEventListener?.onMapMotion(XYMapMotionEvent.UP(x, y))
            return true
        }

        override fun onDown(x: Float, y: Float): Boolean {
            mapEventListener?.onMapMotion(XYMapMotionEvent.DOWN(x, y))
            return true
        }

        override fun onFling(x: Float, y: Float): Boolean {
            return true
        }

        override fun onMapStableBy(trigger: CameraPosition.Trigger?) {
        }

        override fun onScroll(x: Float, y: Float): Boolean {
            return true
        }

        override fun onSingleTap(x: Float, y: Float): Boolean {
            mapEventListener?.onMapMotion(XYMapMotionEvent.SingleTap(x, y))
            return true
        }

        override fun onDoubleTap(x: Float, y: Float): Boolean {
            mapEventListener?.onMapMotion(XYMapMotionEvent.DoubleTap(x, y))
            return true
        }

        override fun onLongPress(x: Float, y: Float): Boolean {
            mapEventListener?.onMapMotion(XYMapMotionEvent.LongPress(x, y))
            return true
        }

        override fun onTwoFingerMoveAgainst(
            status: TencentMapGestureListener.TwoFingerMoveAgainstStatus?,
            position: CameraPosition?
        ): Boolean {
            return true
        }

        override fun onMapStable() {
        }
    }

    /**
     * Only frame updates are used. Each one calls handleMapLoaded, whose guard turns all but the
     * first into no-ops, so a rendered frame counts as loaded even before the loaded callback
     * arrives.
     */
    private var firstFrameCallback: TencentMap.OnMapFirstFrameCallback? =
        object : TencentMap.OnMapFirstFrameCallback {
            override fun onMapFrameStart() {
            }

            override fun onMapFrameFinished() {
            }

            override fun onMapFrameUpdate() {
                handleMapLoaded()
            }
        }
    private var cameraChangeListener: TencentMap.OnCameraChangeListener? = object : TencentMap.OnCameraChangeListener {
        override fun onCameraChangeFinished(cameraPosition: CameraPosition?) {
            // Camera changes with no position, or any that arrive before load, are dropped, so the
            // listener sees camera events only after onMapLoaded.
            if (cameraPosition == null || !mapLoaded) return
            mapEventListener?.onCameraChange(QMapXYCameraPosition(cameraPosition))
        }

        override fun onCameraChange(cameraPosition: CameraPosition?) {
            mapEventListener?.onMapClick()
        }
    }

    private var markerClickListener: TencentMap.OnMarkerClickListener? = TencentMap.OnMarkerClickListener {
        mapEventListener?.onMarkerDragStart(QMapXYMarker(it))
        return@OnMarkerClickListener true
    }

    private var infoWindowClickListener: TencentMap.OnInfoWindowClickListener? = object : TencentMap.OnInfoWindowClickListener {
        override fun onInfoWindowClickLocation(width: Int, height: Int, x: Int, y: Int) {

        }

        override fun onInfoWindowClick(marker: Marker?) {
            // A null marker is ignored, so no wrapper is built around null.
            marker ?: return
            mapEventListener?.onMarkerClick(QMapXYMarker(marker))
        }
    }

    private var mapClickListener: TencentMap.OnMapClickListener? = TencentMap.OnMapClickListener {
        mapEventListener?.onMapLongClick(it.toXYLatLng())
    }

    /**
     * The four padding values are passed straight from the XY padding in left, right, top, bottom
     * order. Nothing happens when the map is null.
     */
    override fun moveCameraLatLngBounds(bounds: XYLatLngBounds, padding: XYBoundsPadding) {
        map?.moveCamera(
            CameraUpdateFactory.newLatLngBoundsRect(
                bounds.toLatLngBounds(),
                padding.left,
                padding.right,
                padding.top,
                padding.bottom
            )
        )
    }

    /**
     * Requests a single fix and reports it only through locationCallback. If
     * setOnLocationChangedListener was never called, the result is dropped.
     */
    fun onDestroy3() {

        XhsLocationManager.getOrCreate(AppContextProvider.getApplication())
            .requestLocationOnce(0, callback = object : ILBS.LocationCallback {
                override fun onLocationSuccess(location: LBSBaseResult) {
                    locationCallback?.invoke(XYLocation(location.latitude, location.longtitude))
                }

                override fun onLocationFail(error: LBSError) {
                    // A failure is still delivered as an XYLocation at 0.0, 0.0 carrying the error
                    // code and reason, so callers must check the error fields rather than the
                    // coordinates.
                    locationCallback?.invoke(XYLocation(0.0, 0.0, errorCode = error.errorCode, errorInfo = error.reason))
                }
            })

    }

    /**
     * Requests a single fix. The result, or a failure as a 0, 0 location with error fields, goes
     * first to the stored locationCallback and then to listener.
     */
    override fun setOnMyLocationChangeListener(listener: (XYLocation) -> Unit) {
        XhsLocationManager.getOrCreate(AppContextProvider.getApplication())
            .requestLocationOnce(0, callback = object : ILBS.LocationCallback {
                override fun onLocationSuccess(location: LBSBaseResult) {
                    locationCallback?.invoke(XYLocation(location.latitude, location.longtitude))
                    listener.invoke(XYLocation(location.latitude, location.longtitude))
                }

                override fun onLocationFail(error: LBSError) {
                    locationCallback?.invoke(XYLocation(0.0, 0.0, errorCode = error.errorCode, errorInfo = error.reason))
                    listener.invoke(XYLocation(0.0, 0.0, errorCode = error.errorCode, errorInfo = error.reason))
                }
            })


    }

    /**
     * Returns null when the map is unavailable; otherwise the SDK marker is wrapped in
     * QMapXYMarker.
     */
    override fun addMarker(options: XYMarkerOptions): XYMarker? {
        return map?.addMarker(options.toMarkerOptions())?.let { QMapXYMarker(it) }
    }

    /**
     * Both mapLoadedCallback and the first-frame callback land here. The flag makes onMapLoaded
     * fire once, and any adapter stored by setInfoWindowAdapter before load is applied now.
     */
    private fun handleMapLoaded() {
        if (mapLoaded) return
        mapLoaded = true
        mapEventListener?.onMapLoaded()
        infoWindowAdapter?.let { map?.setInfoWindowAdapter(it) }
    }

    override fun setMyLocationStyleWithListener(
        locationStyle: XYMyLocationStyle,
        onLocation: (XYLocation) -> Unit
    ) {
        // The whole setup, sensor included, is skipped when the map is null.
        map?.let { map ->
            val sensorHelper = SensorEventHelper(AppContextProvider.getApplication()).apply {
                setSensorInterval(50)
                setListener {
                    this@XYQMapView.bearing = it
                    // Each sensor tick resends the last known fix with the new bearing, so the
                    // heading updates between fixes. For example, after a fix at 31.2, 121.5, a
                    // reading of 90 sends 31.2, 121.5 with bearing 90.
                    val location = Location("aMapLocationClient").apply {
                        this.latitude = this@XYQMapView.latitude
                        this.longitude = this@XYQMapView.longitude
                        this.bearing = it
                    }
                    locationChangedListener?.onLocationChanged(location)
                }

                register()
            }
            // The config is built from the current one, so settings not touched here are kept. The
            // custom source is then installed, the style converted and applied, and my-location
            // switched on.
            map.myLocationConfig = MyLocationConfig
                .newBuilder(map.myLocationConfig)
                .setLocationSource(object : LocationSource {
                    // Runs when the map stops using the source. It stops both inputs: the
                    // background request and the sensor.
                    override fun deactivate() {
                        locationRequestId?.let {
                            XhsLocationManager.getOrCreate(
                                AppContextProvider.getApplication()
                            ).cancelRequest(it)
                        }
                        locationRequestId = null
                        sensorHelper.unregister()
                    }

                    // The listener stored here receives every later push from the sensor and from
                    // location updates. The update interval comes from locationStyle.interval.
                    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
                        locationChangedListener = listener
                        locationRequestId = XhsLocationManager.getOrCreate(AppContextProvider.getApplication())
                            .requestLocationUpdatesBackground(0, locationStyle.interval, object :
                                ILBS.LocationCallback{
                                override fun onLocationSuccess(location: LBSBaseResult) {
                                    // Stored so that sensor ticks can resend this position with a
                                    // fresh bearing.
                                    latitude = location.latitude
                                    longitude = location.longtitude
                                    onLocation.invoke(XYLocation(location.latitude, location.longtitude))
                                    locationChangedListener?.onLocationChanged(Location("XhsLocationManager").apply {
                                        this.latitude = location.latitude
                                        this.longitude = location.longtitude
                                        // Uses the last sensor reading, which is 0 if none has
                                        // arrived yet.
                                        this.bearing = this@XYQMapView.bearing
                                    })
                                }

                                override fun onLocationFail(error: LBSError) {


                                }

                            })
                    }
                })
                .setMyLocationStyle(locationStyle.toTenCentLocationStyle())
                .setMyLocationEnabled(true)
                .build()

        }
    }

    /**
     * Removes the gesture listener and the loaded callback, stops and then destroys the view,
     * cancels any background location request and nulls the listener fields. The elapsed time in
     * milliseconds is logged.
     */
    override fun onDestroy() {
        val pause = System.currentTimeMillis()
        map?.run {
            removeTencentMapGestureListener(gestureListener)
            removeOnMapLoadedCallback(mapLoadedCallback)
        }
        super.onStop()
        super.onDestroy()
        locationRequestId?.let {
            XhsLocationManager.getOrCreate(AppContextProvider.getApplication()).cancelRequest(it)
        }
        locationRequestId = null
        gestureListener = null
        infoWindowAdapter=null
        firstFrameCallback=null
        cameraChangeListener=null
        infoWindowClickListener=null
        markerClickListener= null
        mapLoadedCallback=null
        locationChangedListener= null
        mapClickListener = null
        XHSLog.debugAppLog("XYQMapView","QMap destroyTime: ${System.currentTimeMillis() - pause}")
    }

    override fun addPolyline(options: XYPolylineOptions): XYPolyline? {
        // Polylines, circles and polygons are all set to level 2 before being wrapped. Markers and
        // ground overlays are added without a level call.
        return map?.addPolyline(options.toPolylineOptions())?.apply {
            setLevel(2)
        }?.let { QMapXYPolyline(it) }
    }

    /**
     * Rebuilds from the current config, so the location source and the enabled flag are kept and
     * only the style changes.
     */
    override fun setMyLocationStyle(locationStyle: XYMyLocationStyle) {
        map?.let {
            it.myLocationConfig = MyLocationConfig
                .newBuilder(it.myLocationConfig)
                .setMyLocationStyle(locationStyle.toTenCentLocationStyle())
                .build()
        }
    }

    override fun addScatterPlotOverlay(options: XYScatterPlotOverlayOptions): XYScatterPlotOverlay? {
        // A BITMAP provider that cannot be built makes the method return null before the map is
        // touched. The DOT branch has no such check.
        val provider = when (options.type) {
            ScatterPlotType.DOT -> options.toDotScatterProvider()
            ScatterPlotType.BITMAP -> options.toBitmapScatterProvider() ?: return null
        }
        return map?.addVectorOverlay(provider)?.let { QMapXYScatterPlotOverlay(it) }
    }

    override fun animateCameraLatLngBoundsRect(
        bounds: XYLatLngBounds,
        padding: XYBoundsPadding,
        duration: Long?,
        callback: XYCancelableCallback?
    ) {
        // A null duration uses the animateCamera overload without a duration; otherwise duration
        // is passed as given. Both paths relay cancel and finish to the optional callback. When
        // the map is null, nothing runs and the callback is never called.
        if (duration == null)
            map?.animateCamera(
                CameraUpdateFactory.newLatLngBoundsRect(
                    bounds.toLatLngBounds(),
                    padding.left,
                    padding.right,
                    padding.top,
                    padding.bottom
                ),
                object : TencentMap.CancelableCallback {
                    override fun onCancel() {
                        callback?.onCancel()
                    }

                    override fun onFinish() {
                        callback?.onFinish()
                    }

                })
        else
            map?.animateCamera(
                CameraUpdateFactory.newLatLngBoundsRect(
                    bounds.toLatLngBounds(),
                    padding.left,
                    padding.right,
                    padding.top,
                    padding.bottom
                ), duration, object : TencentMap.CancelableCallback {
                    override fun onCancel() {
                        callback?.onCancel()
                    }

                    override fun onFinish() {
                        callback?.onFinish()
                    }
                }
            )
    }

    /**
     * Returns null when the map is unavailable; otherwise the circle is converted with toXYCircle
     * after its level is set.
     */
    override fun addCircle(options: XYCircleOptions): XYCircle? {
        return map?.addCircle(options.toCircleOptions())?.apply {
            setLevel(2)
        }?.toXYCircle()
    }

    override fun setInfoWindowAdapter(adapter: XYInfoWindowAdapter) {
        // Each SDK marker is wrapped in QMapXYMarker, and a null marker is passed on as null to
        // the XY adapter.
        infoWindowAdapter = object : TencentMap.InfoWindowAdapter {
            override fun getInfoContents(marker: Marker?): View? {
                return adapter.getInfoContents(marker?.let { QMapXYMarker(it) })
            }

            override fun getInfoWindow(marker: Marker?): View? {
                return adapter.getInfoWindow(marker?.let { QMapXYMarker(it) })
            }

        }
        // Before load the adapter only waits in the field, and handleMapLoaded applies it. Calling
        // this before or after load therefore has the same end result.
        if (mapLoaded) {
            map?.setInfoWindowAdapter(infoWindowAdapter)
        }
    }

    override fun setMapEventListener(listener: XYMapEventListener) {
        // With a null map even the listener is not stored, so no events will ever reach it.
        map?.let { map ->
            mapEventListener = listener
            map.addTencentMapGestureListener(gestureListener)
            map.setOnMapFirstFrameCallback(firstFrameCallback)
            map.setOnMarkerClickListener(markerClickListener)
            map.setOnMapClickListener(mapClickListener)
            map.setOnCameraChangeListener(cameraChangeListener)
            map.setOnInfoWindowClickListener(infoWindowClickListener)
            map.addOnMapLoadedCallback(mapLoadedCallback)
        }
    }

    override fun setMapType(type: XYMapType) {
        // Any type without its own branch falls back to the default map type in the else branch.
        when (type) {
            XYMapType.MAP_TYPE_SATELLITE -> {
                getMap().mapType = 1011
            }
            XYMapType.MAP_TYPE_DARK -> {
                getMap().mapType = 1008
            }
            XYMapType.MAP_TYPE_NEW_3D_IMMERSIVE -> {
                getMap().mapType = 1016
            }
            else -> {
                getMap().mapType = 1000
            }
        }
    }

    /**
     * Reads false when the map or its config is null. The setter rebuilds from the current config,
     * so only the enabled flag changes.
     */
    override var isMyLocationEnabled: Boolean
    get() = map?.myLocationConfig?.isMyLocationEnabled ?: false
    set(enabled) {
        map?.let {
            it.myLocationConfig = MyLocationConfig
                .newBuilder(it.myLocationConfig)
                .setMyLocationEnabled(enabled)
                .build()
        }
    }

    /**
     * The logo scale of 0.7 and the disabled 3D building effect are applied every time, whatever
     * the settings say.
     */
    override fun setUISettings(settings: XYUISettings) {
        map?.let { tencentMap ->
            tencentMap.uiSettings?.apply {
                isZoomControlsEnabled = settings.zoomControlsEnabled
                isZoomGesturesEnabled = settings.zoomGesturesEnabled
                setLogoPosition(settings.logoBottomMargin)
                isScaleViewEnabled = settings.scaleControlsEnabled
                isTiltGesturesEnabled = settings.tiltGesturesEnabled
                isRotateGesturesEnabled = settings.rotateGesturesEnabled
                isScrollGesturesEnabled = settings.scrollGesturesEnabled
                isCompassEnabled = settings.compassEnabled
                isGestureScaleByMapCenter = settings.gestureScaleByMapCenter
                setLogoScale(0.7f)
            }
        }
        map?.setBuilding3dEffectEnable(false)
    }

    override fun addPolygon(options: XYPolygonOptions): XYPolygon? {
        return map?.addPolygon(options.toPolygonOptions())?.apply {
            setLevel(2)
        }?.toXYPolygon()
    }

    override fun setRestrictBounds(
        latLngBounds: XYLatLngBounds?,
        mode: XYRestrictBoundsFitMode
    ) {
        map?.setRestrictBounds(latLngBounds?.toLatLngBounds(), mode.toRestrictBoundsFitMode())

    }

    /**
     * Only the style id is applied; a null styleId leaves the current style unchanged.
     */
    override fun setMapCustomStyle(styleId: Int?, customStyle: String?) {
        styleId?.let { map.setMapStyle(it) }
    }

    override fun onStart() {
        // The qualifier selects the TextureMapView implementation among the class's supertypes.
        super<TextureMapView>.onStart()
    }

    override fun onPause() {
        super<TextureMapView>.onPause()
    }

    override fun onResume() {
        super<TextureMapView>.onResume()
    }

    /**
     * Returns null when the map is unavailable or the SDK returns no overlay.
     */
    override fun addGroundOverlay(options: XYGroundOverlayOptions): XYGroundOverlay? {
        return map?.addGroundOverlay(options.toGroundOverlayOptions())
            ?.toXYGroundOverlay()
    }

    override fun moveCameraLatLng(target: XYLatLng){
        map?.moveCamera(
            CameraUpdateFactory.newLatLng(
                target.toLatLng()
            )
        )
    }

    /**
     * Returns null when the map or its projection is missing.
     */
    override fun fromScreenLocation(screenLocation: Point): XYLatLng? {
        return map?.projection?.fromScreenLocation(screenLocation)?.toXYLatLng()
    }

    override fun setZoom(zoom: Float) {
        map?.moveCamera(
            CameraUpdateFactory.zoomTo(zoom)
        )
    }

    /**
     * Each read builds a new QMapXYCameraPosition wrapper; it is null when the map is null.
     */
    override val cameraPosition: XYCameraPosition?
        get() = map?.cameraPosition?.let { QMapXYCameraPosition(it) }

    /**
     * Each read starts a new SDK bounds builder, so callers never share one.
     */
    override val latLngBoundsBuilder: XYLatLngBounds.XYBuilder
        get() = LatLngBounds.builder().toXYLatLngBoundsBuilder

    override val mapName: String
        get() = "腾讯"

    /**
     * Returns null when the map is unavailable; otherwise the markers currently on screen are
     * wrapped.
     */
    override fun getMapScreenMarkers(): List<XYMarker>? {
        return map?.screenMarkers?.toXYMarkers()
    }

    /**
     * Returns the instance itself, since this class is the map view.
     */
    override fun getView(): View {
        return this
    }

    override val visibleRegion: XYVisibleRegion?
        get() = map?.projection?.visibleRegion?.toXYVisibleRegion()

    override fun setTrafficEnabled(enabled: Boolean) {
        map?.setOverSeaEnable(enabled)
    }

    override fun animateCameraLatLng(
        target: XYLatLng,
    ) {
        map?.animateCamera(
            CameraUpdateFactory.newLatLng(
                target.toLatLng()
            )
        )
    }


    /**
     * The listener receives whatever the SDK snapshot delivers. When the map is null, it is never
     * called.
     */
    override fun takeMapScreenShot(listener: XYOnMapScreenShotListener) {
        map?.snapshot {
            listener.onScreenShot(it)
        }
    }

    /**
     * Returns null when the map or its projection is missing.
     */
    override fun toScreenLocation(latLng: XYLatLng?): Point? {
        return map?.projection?.toScreenLocation(latLng?.toLatLng())
    }

    override fun setIndoorEnabled(enabled: Boolean) {
        map?.showBuilding(enabled)
    }

    override fun setBuildingsEnabled(enabled: Boolean) {
        map?.enableMultipleInfowindow(enabled)
    }

    override fun animateCameraLatLngZoom(
        target: XYLatLng,
        zoom: Float
    ) {
        map?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                target.toLatLng(),
                zoom
            )
        )
    }

    /**
     * roundToInt rounds to the nearest integer, with halves going up: 15.5 becomes 16 and 15.4
     * becomes 15. A NaN zoom throws IllegalArgumentException.
     */
    override fun setMaxZoomLevel(zoom: Float) {
        map?.setMaxZoomLevel(zoom.roundToInt())
    }

    /**
     * Rounds the same way as setMaxZoomLevel, so 3.5 becomes a minimum of 4.
     */
    override fun setMiniZoomLevel(zoom: Float) {
        map?.setMinZoomLevel(zoom.roundToInt())
    }

    override fun setOnEngineStatusListener(listener: IXYMapViewReusable.OnEngineStatusListener?) {
        // Keeps the interface's default behaviour unchanged.
        super<IXYMapViewInternal>.setOnEngineStatusListener(listener)
    }

    override fun setOnLocationChangedListener(listener: (XYLocation) -> Unit) {
        // Only stores the callback. It fires on later one-shot requests, not on the background
        // updates behind setMyLocationStyleWithListener.
        locationCallback = listener
    }

    override fun clearMap() {
        map?.clear()
    }

    override fun getZoomLevel(lat: Double?): Double {
        return map.projection.metersPerPixel(lat ?: 0.0)
    }

    companion object
}
