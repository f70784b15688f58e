/*
 * Keeps one circle overlay on the host map in step with React Native props. Setters can run at any
 * time and build up circleOptions. The overlay is created from those options only when the view is
 * attached to a MapFeatureHost, and it is removed on detach. While the overlay is on the map, each
 * setter rebuilds it by removing and re-adding it. A setter called before attach only records its
 * value, which the later addToMap uses.
 */
package com.lorvodex.reactnative.plugin.rnmap.circle

import android.content.Context
import android.graphics.Color
import com.lorvodex.reactnative.plugin.rnmap.interfaces.MapFeature
import com.lorvodex.reactnative.plugin.rnmap.interfaces.MapFeatureHost
import com.lorvodex.redmap.basepoimap.utils.MapLog
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.model.XYCircle
import com.lorvodex.xymap.core.model.XYCircleOptions
import com.lorvodex.xymap.core.model.XYLatLng

/**
 * RCTXYMapCircleView - 圆形覆盖物的 RN Feature View
 */
class RCTXYMapCircleView(context: Context) : MapFeature(context) {

    /**
     * Non-null only while the overlay is on the map; refreshCircle uses this as its test for
     * whether to redraw.
     */
    var circle: XYCircle? = null
    var circleOptions: XYCircleOptions = XYCircleOptions()

    override fun onAttach(host: MapFeatureHost) {
        MapLog.log("RCTXYMapCircleView", "onAttach()-->${host},${host.getHostView()},${host.getHostConfig()}")
        addToMap()
    }

    override fun onDetach(host: MapFeatureHost) {
        MapLog.log("RCTXYMapCircleView", "onDetach()-->${host},${host.getHostView()},${host.getHostConfig()}")
        removeFromMap()
    }

    /**
     * 添加到地图
     */
    fun addToMap() {
        // With no host or host view, as before onAttach, nothing is drawn and circle stays null.
        val mapView = host?.getHostView() ?: run {
            XHSLog.warn("RCTXYMapCircleView", "addToMap()-->mapView is null")
            return
        }
        // The setters below change circleOptions and re-add circle when it is on the map.
        circle = mapView.addCircle(circleOptions)
    }

    /**
     * 从地图移除
     */
    fun removeFromMap() {
        MapLog.log("RCTXYMapCircleView", "removeFromMap()-->${circle}")
        circle?.remove()
        // Clearing the reference stops later setters from re-adding the overlay after detach.
        circle = null
    }

    /**
     * Returns the live overlay, or null when the circle is not currently on the map.
     */
    override fun getFeature(): Any? = circle

    fun setCoordinate(coordinate: XYLatLng) {
        circleOptions?.center(coordinate)
        refreshCircle()
    }

    fun setRadius(radius: Double) {
        circleOptions?.radius(radius)
        refreshCircle()
    }

    fun setStrokeColor(color: String) {
        // A string Color.parseColor cannot parse, such as rgba(...), keeps the previous color.
        parseColorOrNull(color)?.let { circleOptions?.strokeColor(it) }
        refreshCircle()
    }

    fun setStrokeWidth(width: Float) {
        circleOptions?.strokeWidth(width)
        refreshCircle()
    }

    fun setFillColor(color: String) {
        parseColorOrNull(color)?.let { circleOptions?.fillColor(it) }
        refreshCircle()
    }

    private fun refreshCircle() {
        // Off the map, the options are still updated and the next addToMap picks them up.
        if (circle != null) {
            removeFromMap()
            addToMap()
        }
    }

    /**
     * Returns null instead of throwing when Color.parseColor rejects the string, for example an
     * unknown color name.
     */
    private fun parseColorOrNull(color: String): Int? = try {
        Color.parseColor(color)
    } catch (e: IllegalArgumentException) {
        XHSLog.warn("RCTXYMapCircleView", "parseColor()-->unsupported color: $color")
        null
    }
}
