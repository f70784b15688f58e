/*
 * React Native view manager for the RCTXYMapMarker native component: it creates RCTXYMapMarkerView
 * instances, exposes an onPress direct event and turns the JS "info" prop into an XYMapMarkerInfo
 * that is pushed into the view. The prop setter parses the ReadableMap field by field and gives
 * each absent key a default. addEventEmitters hands each view the JS-side RCTEventEmitter. Adding
 * children and dropping views keep the base ViewGroupManager behaviour, with logging added.
 */
package com.lorvodex.xymap.rn_components.rnmap.marker

import android.view.View
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.components.rnmap.utils.XYMapMarkerInfo
import com.lorvodex.xymap.rn_components.rnmap.utils.MapDataParser

open class RCTXYMapMarkerManager : ViewGroupManager<RCTXYMapMarkerView>() {

    companion object {
        private val TAG = RCTXYMapMarkerManager::class.java.simpleName
        private const val REACT_CLASS = "RCTXYMapMarker"
    }

    override fun getName(): String = REACT_CLASS

    /**
     * Registers the native event name onPress under the JS prop name onPress, so events must be
     * sent under this exact name for a JS handler to receive them.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any?>? =
        MapBuilder.builder<String, Any>()
            .put("onPress", MapBuilder.of("registrationName", "onPress"))
            .build()

    // 将 RN 的 ReadableMap 解析为 XYMapMarkerInfo
    private fun parseXYMapMarkerInfo(poiInfo: ReadableMap?): XYMapMarkerInfo? {
        if (poiInfo == null) return null

        // A missing id becomes an empty string, while a missing coordinate, size or centerOffset
        // becomes null.
        val id = if (poiInfo.hasKey("id")) poiInfo.getString("id") else ""
        val coordinate =
            if (poiInfo.hasKey("coordinate")) MapDataParser.parseLatLng(poiInfo.getMap("coordinate")) else null
        val size =
            if (poiInfo.hasKey("size")) MapDataParser.parseSize(poiInfo.getMap("size")) else null
        // JS numbers arrive as doubles, so zIndex is read with getDouble, defaults to 0.0 when
        // absent and is narrowed to Float when the info is built.
        val zIndexDouble =
            if (poiInfo.hasKey("zIndex")) poiInfo.getDouble("zIndex") else 0.0
        val zIndex = zIndexDouble
        val centerOffset =
            if (poiInfo.hasKey("centerOffset")) MapDataParser.parseAnchorPoint(poiInfo.getMap("centerOffset")) else null

        return XYMapMarkerInfo(
            id = id,
            coordinate = coordinate,
            size = size,
            zIndex = zIndex.toFloat(),
            centerOffset = centerOffset
        )
    }

    /**
     * 设置 poiInfo 的回调，RN 会调用这个方法来更新属性。
     */
    @ReactProp(name = "info")
    fun setMarkerInfo(view: RCTXYMapMarkerView, poiInfo: ReadableMap?) {
        XHSLog.debugAppLog(TAG, "setMarkerInfo() 被调用了！poiInfo: $poiInfo")
        // A null prop leaves the view's current marker info unchanged.
        parseXYMapMarkerInfo(poiInfo)?.let {
            view.setXYMapMarkerInfo(it)
        }
    }

    override fun addEventEmitters(reactContext: ThemedReactContext, view: RCTXYMapMarkerView) {
        super.addEventEmitters(reactContext, view)
        // After the base registration, the view receives the JS event emitter module it needs for
        // sending events.
        view.setEventEmitter(reactContext.getJSModule(RCTEventEmitter::class.java))
    }

    /**
     * 创建视图实例
     * 这是 RN 渲染流程中必须实现的方法
     */
    override fun createViewInstance(reactContext: ThemedReactContext): RCTXYMapMarkerView {
        XHSLog.debugAppLog(TAG, "createViewInstance() 创建XYMapMarker实例")
        return RCTXYMapMarkerView(reactContext)
    }

    /**
     * 销毁视图实例
     * 当组件卸载时会被调用
     */
    override fun onDropViewInstance(view: RCTXYMapMarkerView) {
        super.onDropViewInstance(view)
        XHSLog.errorAppLog(TAG, "createViewInstance() 销毁XYMapMarker实例")
    }

    /**
     * addView 方法，会在子视图添加时被调用
     */
    override fun addView(parent: RCTXYMapMarkerView?, child: View?, index: Int) {
        super.addView(parent, child, index)
        XHSLog.debugAppLog(TAG, "addView--> child:$child  index:$index")
    }
}
