/*
 * Registers the native circle component under the React name RCTXYMapCircle and turns each
 * JavaScript prop into a call on an RCTXYMapCircleView created per instance. Coordinates go
 * through MapDataParser and colours pass through as strings for the view to parse. Null values are
 * dropped so the view keeps its previous setting.
 */
package com.lorvodex.xymap.rn_components.rnmap.circle

import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.rn_components.rnmap.utils.MapDataParser

class RCTXYMapCircleManager : ViewGroupManager<RCTXYMapCircleView>() {

    companion object {
        private const val REACT_CLASS = "RCTXYMapCircle"
        private const val TAG = "RCTXYMapCircleManager"

    }

    override fun getName(): String {
        return REACT_CLASS
    }

    override fun createViewInstance(reactContext: ThemedReactContext): RCTXYMapCircleView {
        XHSLog.debugAppLog(TAG, "createViewInstance() 创建RCTXYMapCircleView实例")
        return RCTXYMapCircleView(reactContext)
    }


    @ReactProp(name = "coordinate")
    fun setCoordinate(view: RCTXYMapCircleView, coordinate: ReadableMap?) {
        // If parseLatLng returns null, the call is skipped and the previous centre stays.
        val latLng = MapDataParser.parseLatLng(coordinate)
        if (latLng != null) {
            view.setCoordinate(latLng)
        }
    }

    @ReactProp(name = "radius")
    fun setRadius(view: RCTXYMapCircleView, radius: Double) {
        view.setRadius(radius)
    }

    @ReactProp(name = "fillColor")
    fun setFillColor(view: RCTXYMapCircleView, fillColor: String?) {
        if (fillColor != null) {
            view.setFillColor(fillColor)
        }
    }

    @ReactProp(name = "strokeWidth")
    fun setStrokeWidth(view: RCTXYMapCircleView, strokeWidth: Float) {
        view.setStrokeWidth(strokeWidth)
    }

    @ReactProp(name = "strokeColor")
    fun setStrokeColor(view: RCTXYMapCircleView, strokeColor: String?) {
        if (strokeColor != null) {
            view.setStrokeColor(strokeColor)
        }
    }


}
