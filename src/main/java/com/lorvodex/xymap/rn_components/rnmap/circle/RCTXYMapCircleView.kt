/*
 * Keeps a circle on the host map in step with React props. Every setter writes into one
 * accumulated XYCircleOptions, and the circle itself exists only between onHostAttached and
 * onHostDetached. Attaching adds a circle built from the current options, and detaching removes it
 * and clears the handle. A setter called while no circle is on the map only updates the options,
 * which the next attach uses. While a circle is on the map, each setter removes and re-adds it, so
 * several props changing together cause one re-add each.
 */
package com.lorvodex.xymap.rn_components.rnmap.circle

import android.content.Context
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.model.XYCircle
import com.lorvodex.xymap.core.model.XYCircleOptions
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.rn_components.rnmap.interfaces.MapFeature
import com.lorvodex.xymap.rn_components.rnmap.interfaces.MapFeatureHost
import com.lorvodex.xymap.rn_components.rnmap.utils.MapLog

class RCTXYMapCircleView(context: Context) :
    MapFeature(context) {

    companion object {
        private const val TAG = "RCTXYMapCircleView"
    }

    private var circleOptions: XYCircleOptions = XYCircleOptions()
    private var circle: XYCircle? = null

    override fun onHostAttached(host: MapFeatureHost) {
        val hostConfig = host.hostConfig
        MapLog.info(TAG, "onAttach()-->$host,${host.hostView},$hostConfig")
        addToMap()
    }

    override fun onHostDetached(host: MapFeatureHost) {
        val hostConfig = host.hostConfig
        MapLog.info(TAG, "onDetach()-->$host,${host.hostView},$hostConfig")
        removeFromMap()
    }

    private fun addToMap() {
        val tencentMapView = host?.hostView ?: null
        // Without a host view the circle stays null, so later setters only change options until a
        // host attaches.
        if (tencentMapView == null) {
            XHSLog.warnAppLog(TAG, "addToMap()-->mapView is null")
            return
        }
        circle = tencentMapView.addCircle(circleOptions)
    }

    private fun removeFromMap() {
        MapLog.info(TAG, "removeFromMap()-->$circle")
        circle?.remove()
        // Clearing the handle stops refreshCircle from re-adding the circle after detach.
        circle = null
    }

    override fun getFeature(): Any? {
        return circle
    }

    fun setCoordinate(latLng: XYLatLng) {
        circleOptions.setCenter(latLng)
        refreshCircle()
    }

    fun setRadius(radius: Double) {
        circleOptions.setRadius(radius)
        refreshCircle()
    }

    fun setFillColor(fillColor: String) {
        // A string that Color.parseColor rejects throws; runCatching turns the failure into null
        // and the setter returns, keeping the old colour and skipping the re-add.
        val fillColorInt = runCatching { android.graphics.Color.parseColor(fillColor) }.getOrNull() ?: return
        circleOptions.setFillColor(fillColorInt)
        refreshCircle()
    }


    fun setStrokeWidth(strokeWidth: Float) {
        circleOptions.setStrokeWidth(strokeWidth)
        refreshCircle()
    }


    fun setStrokeColor(strokeColor: String) {
        val strokeColorInt = runCatching { android.graphics.Color.parseColor(strokeColor) }.getOrNull() ?: return
        circleOptions.setStrokeColor(strokeColorInt)
        refreshCircle()
    }

    // Options set after the circle is on the map take effect only when it is added again.
    private fun refreshCircle() {
        if (circle != null) {
            removeFromMap()
            addToMap()
        }
    }

}
