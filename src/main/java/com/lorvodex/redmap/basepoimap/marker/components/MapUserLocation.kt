/*
 * Tracks the user's position on an XYMapView as a marker with a transparent 1×1 bitmap icon and an
 * info window raised 27 dp. updateLocation stores the latest fix, notifies locationListener, then
 * adds the marker on the first call and moves it on later calls. updateAngle records the heading
 * and rotates the arrow of the lazily built avatar view. mapView must be set, through the
 * secondary constructor or directly, before any marker is added.
 */
package com.lorvodex.redmap.basepoimap.marker.components

import android.content.res.Resources
import android.graphics.Bitmap
import android.util.TypedValue
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.redmap.basepoimap.model.ZIndex
import com.lorvodex.redmap.basepoimap.utils.MapLog
import com.lorvodex.xymap.XYMapView
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYLocation
import com.lorvodex.xymap.core.model.XYMarker
import com.lorvodex.xymap.core.model.XYMarkerOptions

/**
 * 地图展示用户位置
 */
class MapUserLocation() {

    constructor(mapView: XYMapView) : this() {
        this.mapView = mapView
    }

    lateinit var mapView: XYMapView

    private var marker: XYMarker? = null

    /**
     * Lazy mode NONE takes no lock, so the first access to each value must come from a single
     * thread; both factories receive this instance.
     */
    private val locationView by lazy (LazyThreadSafetyMode.NONE, LocationViewFactory(this))
    private val sensorEventHelper by lazy(LazyThreadSafetyMode.NONE, SensorHelperFactory(this))

    private var angle: Float? = null
    private var location: LBSBaseResult? = null
    var latitude = 0.0
    var longitude = 0.0
    var locationListener: ((XYLocation) -> Unit)? = null


    private fun addMarker(lng: XYLatLng): XYMarker? {
        return mapView.addMarker(XYMarkerOptions().apply {
            infoWindowEnable = true
            withIconBitmap(createDotBitmap())
            zIndex = ZIndex.ZIndexHighest.indexValue
            position = lng
            withInfoWindowOffset(
                0 to TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 27f, Resources.getSystem().displayMetrics
                ).toInt()
            )
        }).also { marker = it }
    }

    private fun createDotBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        // A pixel value of 0 is fully transparent in ARGB_8888, so the marker's own icon draws
        // nothing.
        bitmap.setPixel(0, 0, 0)
        return bitmap
    }


    /**
     * 更新角度
     */
    fun updateAngle(angle: Float) {
        MapLog.logDebug("MapUserLocationComponent", "updateAngle->${angle}")
        this.angle = angle
        locationView.rotateArrow(angle, false)
    }

    /**
     * 更新位置
     */
    fun updateLocation(e: LBSBaseResult) {
        MapLog.logDebug(
            "MapUserLocationComponent",
            "updateLocation->lat:${e.latitude}, lng:${e.longtitude}"
        )
        this.location = e
        this.latitude = e.latitude
        this.longitude = e.longtitude
        locationListener?.invoke(XYLocation(e.latitude, e.longtitude))
        // The first fix only adds and refreshes the marker; the avatar view receives
        // onLocationUpdate only from the second fix onward.
        if (marker == null) {
            marker = addMarker(XYLatLng(e.latitude, e.longtitude))
            marker?.refresh()
        } else {
            marker?.setPosition(XYLatLng(e.latitude, e.longtitude))
            locationView.onLocationUpdate(XYLocation(e.latitude, e.longtitude))
        }
    }

    companion object

}
