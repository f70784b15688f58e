/*
 * Exposes the marker view to React Native as RCTXYMapMarker. The info prop is turned into an
 * XYMapMarkerInfo and handed to the view. Each view also gets a JS event emitter, so it can send
 * the direct event onPress, which is registered under the same name. View creation, dropping and
 * child insertion are logged but otherwise left to ViewGroupManager.
 */
package com.lorvodex.reactnative.plugin.rnmap.marker

import android.view.View
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.lorvodex.reactnative.plugin.basepoimap.utils.XYRCTUtil
import com.lorvodex.reactnative.plugin.rnmap.utils.XYMapMarkerInfo
import com.lorvodex.xhs.log.XHSLog

class RCTXYMapMarkerManager : ViewGroupManager<RCTXYMapMarkerView>() {
    companion object {
        private const val REACT_CLASS = "RCTXYMapMarker"
        private val TAG = RCTXYMapMarkerManager::class.java.simpleName
    }

    /**
     * 将 React Native 的 ReadableMap 转换为 XYMapMarkerInfo
     */
    private fun parseXYMapMarkerInfo(readableMap: ReadableMap?): XYMapMarkerInfo? {
        // A null info prop yields null, and setMarkerInfo then leaves the view's current info
        // unchanged.
        if (readableMap == null) {
            return null
        }

        // 安全地获取字段
        val id = if (readableMap.hasKey("id")) readableMap.getString("id") else ""

        // A missing coordinate, size or centerOffset becomes null rather than a default; only id
        // and zIndex get fallbacks.
        val coordinate = if (readableMap.hasKey("coordinate")) {
            XYRCTUtil.parseLatLng(readableMap.getMap("coordinate"))
        } else null

        val size = if (readableMap.hasKey("size")) {
            XYRCTUtil.parseSize(readableMap.getMap("size"))
        } else null

        // A present zIndex is a Double and an absent one is the Int 0; both are Numbers, so
        // toFloat below turns 2.0 into 2.0f and an absent value into 0.0f.
        val zIndex =
            if (readableMap.hasKey("zIndex")) readableMap.getDouble("zIndex") else 0

        val centerOffset = if (readableMap.hasKey("centerOffset")) {
            XYRCTUtil.parseAnchorPoint(readableMap.getMap("centerOffset"))
        } else null
        return XYMapMarkerInfo(
            id,
            coordinate,
            size,
            zIndex!!.toFloat(),
            centerOffset
        )
    }

    override fun getName(): String {
        return REACT_CLASS
    }

    /**
     * The key is the event name the view dispatches, and registrationName is the prop the JS side
     * receives it on.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any>? {
        return MapBuilder.builder<String, Any>()
            // 通过 registrationName 来指定回调方法名称，方便 RN 端调用
            .put("onPress", MapBuilder.of("registrationName", "onPress"))
            .build()
    }

    @ReactProp(name = "info")
    fun setMarkerInfo(view: RCTXYMapMarkerView, poiInfo: ReadableMap?) {
        XHSLog.info(TAG, "setMarkerInfo() 被调用了！poiInfo: $poiInfo")
        val xyMapMarkerInfo = parseXYMapMarkerInfo(poiInfo)
        if (xyMapMarkerInfo != null) {
            view.setXYMapMarkerInfo(xyMapMarkerInfo)
        }

    }



    /**
     * This runs for every created view; the emitter handed over here is what the view uses to send
     * onPress.
     */
    override fun addEventEmitters(reactContext: ThemedReactContext, view: RCTXYMapMarkerView) {
        super.addEventEmitters(reactContext, view)
        // 获取 RCTEventEmitter 实例，并将其传递给 RCTXYMapMarkerView
        val eventDispatcher = reactContext.getJSModule(RCTEventEmitter::class.java)
        view.setEventEmitter(eventDispatcher)
    }

    override fun createViewInstance(reactContext: ThemedReactContext): RCTXYMapMarkerView {
        XHSLog.info(TAG, "createViewInstance() 创建XYMapMarker实例")
        return RCTXYMapMarkerView(reactContext)
    }

    override fun onDropViewInstance(view: RCTXYMapMarkerView) {
        super.onDropViewInstance(view)
        XHSLog.warn(TAG, "createViewInstance() 销毁XYMapMarker实例")
    }

    override fun addView(parent: RCTXYMapMarkerView?, child: View?, index: Int) {
        super.addView(parent, child, index)
        XHSLog.info(TAG, "addView--> child:" + child + "  index:" + index)
    }
}
