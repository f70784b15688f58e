package com.lorvodex.redmap.basepoimap.marker

import com.lorvodex.redmap.basepoimap.XYPOIMapView
import com.lorvodex.redmap.basepoimap.model.CharacterStyle
import com.lorvodex.redmap.basepoimap.model.ZIndex
import com.lorvodex.redmap.basepoimap.utils.getCharacterBitmap
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYLocation
import com.lorvodex.xymap.core.model.XYMarker
import com.lorvodex.xymap.core.model.XYMarkerOptions

/**
 * 定位小蓝点：keeps the user's last successful fix and the marker drawn there with the selected
 * character of the current CharacterStyle.
 */
class MapLocationMarkerManager(private val mapView: XYPOIMapView) {

    var latitude = 0.0
    var longitude = 0.0
    var locationMarker: XYMarker? = null

    private var characterStyle: CharacterStyle = CharacterStyle.NORMAL
    private var locationVisible = true

    fun init() {
        resetLocationMarker()
    }

    fun onLocationChanged(location: XYLocation) {
        latitude = location.latitude
        longitude = location.longitude
        val marker = locationMarker
        if (marker == null) {
            addMarker()
        } else {
            marker.setPosition(XYLatLng(latitude, longitude))
        }
    }

    fun hideMarker() {
        locationMarker?.setVisible(false)
    }

    fun setLocationVisible(visible: Boolean) {
        locationVisible = visible
        locationMarker?.setVisible(visible)
    }

    fun updateMarkerAnchor() {
        val anchor = characterStyle.styleInfo.layout.userAnchorPoint
        locationMarker?.setAnchor((anchor.x ?: 0.5).toFloat(), (anchor.y ?: 0.5).toFloat())
    }

    fun setCharacterStyle(style: CharacterStyle) {
        characterStyle = style
        resetLocationMarker()
    }

    /** Draws the marker anew at the last fix; nothing is drawn before the first fix. */
    fun resetLocationMarker() {
        locationMarker?.remove()
        locationMarker = null
        if (latitude != 0.0 || longitude != 0.0) {
            addMarker()
        }
    }

    fun destroy() {
        locationMarker?.remove()
        locationMarker = null
    }

    private fun addMarker() {
        val bitmap = getCharacterBitmap(mapView.context, characterStyle = characterStyle) ?: return
        val anchor = characterStyle.styleInfo.layout.userAnchorPoint
        locationMarker = mapView.addMarker(XYMarkerOptions().apply {
            withIconBitmap(bitmap)
            position = XYLatLng(latitude, longitude)
            zIndex = ZIndex.ZIndexHighest.indexValue
            anchorU = (anchor.x ?: 0.5).toFloat()
            anchorV = (anchor.y ?: 0.5).toFloat()
            visible = locationVisible
        })
    }
}
