/*
 * Registers RCTXYMapPolylineView with React Native as RCTXYMapPolyline, forwards the polylineKey
 * prop to the view, and uses SizeReportingShadowNode as its layout shadow node.
 */
package com.lorvodex.reactnative.plugin.rnmap.polyline

import com.facebook.react.uimanager.LayoutShadowNode
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.lorvodex.reactnative.plugin.basepoimap.mapview.SizeReportingShadowNode
import com.lorvodex.xhs.log.XHSLog

class RCTXYMapPolylineManager : ViewGroupManager<RCTXYMapPolylineView>() {

    companion object {
        private const val REACT_CLASS = "RCTXYMapPolyline"
        private const val TAG = "RCTXYMapPolylineManager"
    }


     override fun createViewInstance(reactContext: ThemedReactContext): RCTXYMapPolylineView {
         XHSLog.info(TAG, "createViewInstance() 创建RCTXYMapPolylineView实例")
         val view = RCTXYMapPolylineView(reactContext)
         return view
     }

    override fun getName(): String {
        return REACT_CLASS
    }

    @ReactProp(name = "polylineKey")
    fun setPolylineKey(view: RCTXYMapPolylineView, polylineKey: String?) {
        XHSLog.info(TAG, "🔥 CRITICAL: setPolylineKey() 被调用了！key: $polylineKey")
        // A null key is passed on as an empty string, so once the view is attached, its redraw
        // finds no data and leaves the map without a line.
        view.setPolylineKey(polylineKey ?: "")
    }

    override fun createShadowNodeInstance(): LayoutShadowNode {
        return SizeReportingShadowNode()
    }
}
