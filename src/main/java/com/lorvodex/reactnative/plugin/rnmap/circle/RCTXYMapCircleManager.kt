/*
 * Registers the RCTXYMapCircle native component with React Native, creating one RCTXYMapCircleView
 * per JS element and forwarding each prop to the matching setter on that view. Coordinates go
 * through XYRCTUtil.parseLatLng first; colors arrive as strings, while radius and strokeWidth are
 * passed on unchanged.
 */
package com.lorvodex.reactnative.plugin.rnmap.circle

import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.lorvodex.reactnative.plugin.basepoimap.utils.XYRCTUtil
import com.lorvodex.xhs.log.XHSLog

/**
 * RCTXYMapCircleManager - 圆形覆盖物的 ViewManager
 */
class RCTXYMapCircleManager : ViewGroupManager<RCTXYMapCircleView>() {
    
    companion object {
        private const val TAG = "RCTXYMapCircleManager"
        /**
         * The component name JS uses to create this view; getName returns it.
         */
        private const val REACT_CLASS = "RCTXYMapCircle"
    }
    
    override fun getName(): String = REACT_CLASS
    
    override fun createViewInstance(reactContext: ThemedReactContext): RCTXYMapCircleView {
        XHSLog.i(TAG, "createViewInstance() 创建RCTXYMapCircleView实例")
        return RCTXYMapCircleView(reactContext)
    }
    
    @ReactProp(name = "coordinate")
    fun setCoordinate(view: RCTXYMapCircleView, coordinate: ReadableMap?) {
        // When parseLatLng returns null, the view is not called, so the previous center stays in
        // place.
        XYRCTUtil.parseLatLng(coordinate)?.let {
            view.setCoordinate(it)
        }
    }
    
    @ReactProp(name = "radius")
    fun setRadius(view: RCTXYMapCircleView, radius: Double) {
        view.setRadius(radius)
    }
    
    @ReactProp(name = "strokeColor")
    fun setStrokeColor(view: RCTXYMapCircleView, color: String?) {
        // A null color, such as a prop removed on the JS side, leaves the current stroke color
        // unchanged.
        color?.let { view.setStrokeColor(it) }
    }
    
    @ReactProp(name = "strokeWidth")
    fun setStrokeWidth(view: RCTXYMapCircleView, width: Float) {
        view.setStrokeWidth(width)
    }
    
    @ReactProp(name = "fillColor")
    fun setFillColor(view: RCTXYMapCircleView, color: String?) {
        color?.let { view.setFillColor(it) }
    }
}
