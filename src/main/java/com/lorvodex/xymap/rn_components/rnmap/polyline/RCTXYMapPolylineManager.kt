/*
 * Registers the React Native view type RCTXYMapPolyline. It creates one RCTXYMapPolylineView per
 * instance, forwards the polylineKey prop to that view, and supplies a SizeReportingShadowNode for
 * Yoga layout. All polyline data and drawing live in the view; the manager only passes the key
 * through.
 */
package com.lorvodex.xymap.rn_components.rnmap.polyline

import com.facebook.react.uimanager.LayoutShadowNode
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.lorvodex.xymap.rn_components.rnmap.custom.SizeReportingShadowNode
import com.lorvodex.xymap.rn_components.rnmap.utils.MapLog

/**
 * Polyline ViewManager
 * 管理Polyline组件的创建和属性设置
 */
class RCTXYMapPolylineManager : ViewGroupManager<RCTXYMapPolylineView>() {

    companion object {
        private const val TAG = "RCTXYMapPolylineManager"
        private const val REACT_CLASS = "RCTXYMapPolyline"
    }

    override fun getName(): String {
        return REACT_CLASS
    }

    override fun createViewInstance(reactContext: ThemedReactContext): RCTXYMapPolylineView {
        MapLog.info(TAG, "createViewInstance() 创建RCTXYMapPolylineView实例")
        return RCTXYMapPolylineView(reactContext)
    }

    /**
     * 设置polylineKey属性
     * View根据这个key从存储中读取Polyline数据
     */
    @ReactProp(name = "polylineKey")
    fun setPolylineKey(view: RCTXYMapPolylineView, key: String?) {

        MapLog.info(TAG, "🔥 CRITICAL: setPolylineKey() 被调用了！key: $key")

        // A null prop becomes an empty key, which the view's parser treats as no data, so no
        // polyline is drawn for it.
        view.setPolylineKey(key ?: "")
    }

    /**
     * 创建Shadow节点用于Yoga布局
     */
    override fun createShadowNodeInstance(): LayoutShadowNode {
        return SizeReportingShadowNode()
    }
}
