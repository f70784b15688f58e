/*
 * Shows the user's position on an XYMapView in one of two render modes and keeps it updated until
 * removed. In view mode, it loads an indicator icon into an AvatarUserLocationView, registers a
 * heading sensor that rotates that icon, and requests location updates. Each update moves a
 * transparent marker that carries the info window. In bitmap mode, the indicator becomes the map's
 * own my-location style and the user's avatar is loaded as a separate marker that follows the
 * map's location callback. The shared tracking flag gates repeat shows and lifecycle pause and
 * resume, and remove() undoes everything show set up.
 */
package com.lorvodex.xymap.rn_components.rnmap.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import com.lorvodex.lbs.ILBS
import com.lorvodex.lbs.XhsLocationManager
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.entities.LBSError
import com.lorvodex.xymap.rn_components.R
import com.lorvodex.xymap.XYMap
import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.common.AppContextProvider
import com.lorvodex.xymap.common.ProcessLifecycleObserver
import com.lorvodex.xymap.common.SensorEventHelper
import com.lorvodex.xymap.components.rnmap.utils.OverlayRenderMode
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYLocation
import com.lorvodex.xymap.core.model.XYMarker
import com.lorvodex.xymap.core.model.XYMarkerOptions
import com.lorvodex.xymap.rn_components.rnmap.model.UserLocationStyleData
import com.lorvodex.xymap.rn_components.rnmap.utils.LocationStyles
import com.lorvodex.xymap.rn_components.rnmap.utils.MapLog
import com.lorvodex.xymap.rn_components.rnmap.utils.dpIntToPxInt
import com.lorvodex.xymap.service.BitmapCallback
import com.lorvodex.xymap.service.Cancellable

open class MapUserLocationV1(private val mapView: XYMapView) : IMapUserLocation {

    companion object {
        private const val TAG = "MapUserLocationV1"
    }

    private val context: Context = mapView.context

    /**
     * Created on first access, so the view is only built when a caller reads view or view mode
     * sets its icon.
     */
    private val avatarView by lazy {
        AvatarUserLocationView(mapView.context)
    }

    /**
     * The helper is built and wired to updateAngle on first register, so every heading reading
     * rotates the avatar view's icon.
     */
    private val sensorHelper by lazy {
        SensorEventHelper(AppContextProvider.getApplication()).apply {
            setSensorInterval(50)
            setListener {
                updateAngle(it)
            }
        }
    }

    /** 当前位置 **/
    private var lastLocation: LBSBaseResult? = null

    /** 当前航向角 **/
    private var angle: Float? = null

    /** 定位请求 **/
    private var locationRequestId: Int? = null

    /**
     * Set only while showing, and read by the show guard, by setRenderMode and by the lifecycle
     * pause and resume paths.
     */
    private var tracking = false
    private var locationConsumer: ((XYLocation) -> Unit)? = null
    private var locationMarker: XYMarker? = null
    private var renderMode: OverlayRenderMode = OverlayRenderMode.MODE_VIEW


    private var avatarRequest: Cancellable? = null

    private var viewMarker: XYMarker? = null
    private var styleData: UserLocationStyleData? = null
    private var indicatorRequest: Cancellable? = null

    private var avatarBitmap: Bitmap? = null

    private var sensorRegistered = false

    /**
     * Decodes the resource again on every read, so each caller gets a separate bitmap.
     */
    private val defaultBitmap: Bitmap
        get() = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.red_map_my_location_rnmap
        )

    /**
     * These hold the default position until a location update or the map view sets them.
     */
    override var latitude = 31.214566796711367
    override var longitude = 121.47401723883873

    private val isBitmapMode: Boolean
        get() = renderMode == OverlayRenderMode.MODE_BITMAP

    private val isViewMode: Boolean
        get() = renderMode == OverlayRenderMode.MODE_VIEW

    /** 应用生命周期监听 **/
    private val appLifecycleListener = object : ProcessLifecycleObserver.Listener {
        override fun onForeground() {
            resumeTracking()
        }

        override fun onBackground() {
            pauseTracking()
        }
    }

    override fun showUserLocation(locationListener: ((XYLocation) -> Unit)?) {
        // A second call is ignored until remove resets tracking.
        if (tracking) {
            MapLog.info(TAG, "repeat showing")
            return
        }
        MapLog.info(TAG, "showUserLocation()-->mode:$renderMode")
        tracking = true
        locationConsumer = locationListener
        // Loading may finish later on the image loader's callback, so the mode is checked when the
        // bitmap arrives, not when show is called.
        loadIndicatorBitmap { bitmap ->
            if (isBitmapMode) {
                // (2) for bitmap mode, need to load avatar icon first.
                avatarBitmap = bitmap
                loadAvatarBitmap()
            } else {
                // View mode does its own location requests and sensor work, while bitmap mode
                // below relies on the map's my-location listener and starts neither.
                avatarView.setLocationIcon(bitmap)
                registerSensorListener()
                startLocation()
                ProcessLifecycleObserver.addListener(appLifecycleListener)
            }
        }
    }

    override fun remove() {
        MapLog.info(TAG, "hideUserLocation")
        ProcessLifecycleObserver.removeListener(appLifecycleListener)
        tracking = false
        // Pending image loads are cancelled first so a late callback cannot add a marker after
        // removal.
        avatarRequest?.cancel()
        avatarRequest = null

        indicatorRequest?.cancel()
        indicatorRequest = null

        viewMarker?.clearAnimation()

        viewMarker = null
        // Disables the map's own location layer, which only bitmap mode turns on.
        mapView.isMyLocationEnabled = false
        unregisterSensorListener()
        stopLocation()
        locationMarker?.clearAnimation()
        locationMarker = null
        locationConsumer = null
    }

    override fun setRenderMode(mode: OverlayRenderMode) {
        if (renderMode != mode) {
            renderMode = mode
            if (tracking) {
                // Hide then show rebuilds markers and requests for the new mode. The listener
                // given to the earlier showUserLocation is passed on to the new one.
                val listener = locationConsumer
                remove()
                // The listener was read before remove() because remove() sets locationConsumer to
                // null.
                showUserLocation(listener)
            }
        }
    }

    override fun setStyle(userLocationStyleData: UserLocationStyleData) {
        this.styleData = userLocationStyleData
    }

    /**
     * Null until the first successful update, unlike latitude and longitude, which start with
     * defaults.
     */
    override val location: XYLocation?
        get() = lastLocation?.let { XYLocation(it.latitude, it.longtitude) }


    private fun pauseTracking() {
        // Does nothing once removed, so a background or foreground event after removal has no
        // effect.
        if (tracking) {
            unregisterSensorListener()
            stopLocation()
        }
    }

    private fun resumeTracking() {
        if (tracking) {
            registerSensorListener()
            startLocation()
        }
    }

    /**
     * One below the style's zIndex, or 2999 with no style; for zIndex 500 this gives 499, so it
     * sits under the marker that uses accuracyRadius.
     */
    private val innerRadius: Float
        get() = styleData?.zIndex?.minus(1) ?: 2999f

    /**
     * The style's zIndex itself, or 3000 with no style; it is used as the z-index of both the
     * avatar marker and the view-mode marker.
     */
    private val accuracyRadius: Float
        get() = styleData?.zIndex ?: 3000f

    private val locationCallback = object : ILBS.LocationCallback {

        // A failed fix is only logged, so the marker and lastLocation keep their previous values.
        override fun onLocationFail(error: LBSError) {
            MapLog.error(TAG, "onLocationFail:${error}")
        }

        override fun onLocationSuccess(result: LBSBaseResult) {
            updateLocation(result)
        }
    }

    /**
     * 创建空白用户位置bitmap
     */
    private fun createBlankBitmap(): Bitmap {
        // A 1×1 fully transparent image gives the view-mode marker nothing to draw while it still
        // holds a position, title and info window.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).apply {
            setPixel(0, 0, Color.TRANSPARENT)
        }
    }


    private fun loadAvatarBitmap() {
        // Without an avatar URL, bitmap mode returns before addBitmapLocation, so no location
        // style or avatar marker is added.
        val url = XYMap.getUserInfoService().getUserAvatarUrl() ?: ""
        MapLog.info(TAG, "loadAvatarBitmap()-->url:$url")
        if (url.isEmpty()) {
            MapLog.error(TAG, "loadAvatarBitmap()-->url:$url")
            return
        }
        // Cancelling any earlier load keeps only one avatar callback pending.
        avatarRequest?.cancel()
        avatarRequest = XYMap.getImageLoaderService().loadImage(
            url = url,
            width = 20.dpIntToPxInt(),
            height = 20.dpIntToPxInt(),
            listener = object : BitmapCallback {
                override fun onSuccess2(bitmap: Bitmap) {
                    addBitmapLocation(bitmap)
                }

                override fun onFail(throwable: Throwable) {
                    MapLog.error(TAG, "loadAvatarBitmap()-->err:$throwable")
                }
            }
        )
    }

    private fun loadIndicatorBitmap(callback: (Bitmap) -> Unit) {
        val url = styleData?.anchorImageUrl
        MapLog.info(TAG, "loadIndicatorBitmap()-->url:$url")
        // Null or empty style URLs fall back at once, so the callback runs synchronously inside
        // showUserLocation.
        if (url.isNullOrEmpty()) {
            callback(defaultBitmap)
            return
        }
        indicatorRequest = XYMap.getImageLoaderService().loadImage(
            url = url,
            width = 20.dpIntToPxInt(),
            height = 20.dpIntToPxInt(),
            listener = object : BitmapCallback {
                override fun onSuccess2(bitmap: Bitmap) {
                    MapLog.info(TAG, "loadIndicatorBitmap@onSuccess()-->url:$url")
                    callback(bitmap)
                }

                override fun onFail(throwable: Throwable) {
                    MapLog.error(TAG, "loadIndicatorBitmap()-->err", throwable)
                    // A failed load still continues the show path with the default icon rather
                    // than stopping it.
                    callback(defaultBitmap)
                }
            }
        )
    }

    private fun addBitmapLocation(bitmap: Bitmap) {
        mapView.isMyLocationEnabled = true
        // The style takes the indicator bitmap stored in avatarBitmap, while the avatar passed in
        // here becomes the separate marker.
        mapView.setMyLocationStyleWithListener(
            LocationStyles.Style2.createMyLocationStyle(
                context,
                innerRadius,
                avatarBitmap ?: defaultBitmap
            )
        ) {
            // The first map location creates the avatar marker at that point, and later ones only
            // move it.
            if (viewMarker == null) {
                viewMarker =
                    mapView.addMarker(
                        LocationStyles.Style2.createMarkerOptions(
                            context,
                            bitmap,
                            it,
                            accuracyRadius
                        )
                    )
            } else {
                viewMarker?.setPosition(
                    XYLatLng(
                        it.latitude,
                        it.longitude,
                    )
                )
            }
        }
    }

    private fun registerSensorListener() {
        MapLog.info(TAG, "registerSensorListener-->")
        // The flag keeps register and unregister paired, so repeated show or foreground events do
        // not register the helper twice.
        if (sensorRegistered) {
            MapLog.info(TAG, "repeat register sensor")
            return
        }
        sensorRegistered = true
        sensorHelper.register()
    }

    private fun startLocation() {
        MapLog.info(TAG, "startLocation-->")
        // Cancelling any current request first means at most one request id is held at a time.
        stopLocation()

        // The choice between the two request calls depends only on whether map logging is enabled;
        // both pass 0 and 10 * 1000 = 10000 as their first two arguments.
        if (XYMap.isLogEnabled()) {
            MapLog.debug(TAG, "gp-->requestLocationUpdates")
            locationRequestId = XhsLocationManager.getOrCreate(AppContextProvider.getApplication())
                .requestLocationUpdates(
                    0,
                    10 * 1000L,
                    locationCallback
                )
        } else {
            locationRequestId = XhsLocationManager.getOrCreate(AppContextProvider.getApplication())
                .requestLocationUpdatesBackground(
                    0,
                    10 * 1000L,
                    locationCallback
                )
        }
    }

    private fun stopLocation() {
        // A null id means no request is active, so this is a no-op after remove or before the
        // first start.
        locationRequestId?.let {
            MapLog.info(TAG, "stopLocation-->$it")
            XhsLocationManager.getOrCreate(AppContextProvider.getApplication()).cancelRequest(it)
        }
        locationRequestId = null
    }


    private fun unregisterSensorListener() {
        MapLog.info(TAG, "unRegisterSensorListener-->")
        if (!sensorRegistered) {
            MapLog.info(TAG, "repeat unRegister sensor")
            return
        }
        sensorRegistered = false
        sensorHelper.unregister()
    }

    private fun updateAngle(f: Float) {
        MapLog.info(TAG, "updateAngle->$f")
        angle = f
        // Passes false as the second argument to the view's rotation for every sensor reading.
        avatarView.rotateIcon(f, false)
    }

    private fun updateLocation(result: LBSBaseResult) {
        MapLog.info(TAG, "updateLocation->lat:${result.latitude}, lng:${result.longtitude}")
        // Saved before the consumer is called, so location and latitude/longitude already show
        // this fix inside the listener.
        lastLocation = result
        latitude = result.latitude
        longitude = result.longtitude
        locationConsumer?.invoke(XYLocation(result.latitude, result.longtitude))

        updateMarker(result)
    }

    private fun updateMarker(result: LBSBaseResult) {
        // Bitmap mode skips this because its marker follows the map's own location listener
        // instead.
        if (isViewMode) {
            if (locationMarker == null) {
                locationMarker =
                    createMarker(XYLatLng(result.latitude, result.longtitude))
                // The first fix only creates and refreshes the marker, and the avatar view's
                // onLocationChanged is first called on the second fix.
                locationMarker?.refresh()
            } else {
                locationMarker?.setPosition(XYLatLng(result.latitude, result.longtitude))
                avatarView.onLocationChanged(XYLocation(result.latitude, result.longtitude))
            }
        }
    }


    /**
     * view mode中的指示点。
     */
    private fun createMarker(lng: XYLatLng): XYMarker? {
        // The marker is enabled for info windows, and its info window is offset by 27 dp on the
        // second pair value.
        val marker = mapView.addMarker(XYMarkerOptions().apply {
            withInfoWindowEnable(true)
            withIconBitmap(createBlankBitmap())
            withZIndex(accuracyRadius)
            withPosition(lng)
            withInfoWindowOffset(Pair(0, 27.dpIntToPxInt()))
        })
        // Also stored here, so locationMarker is set even before the caller assigns the return
        // value.
        locationMarker = marker
        return marker
    }

    /**
     * The view-mode marker's title, or an empty string before that marker exists or after removal.
     */
    override val address: String
        get() = locationMarker?.getTitle() ?: ""

    override val view: View
        get() = avatarView
}
