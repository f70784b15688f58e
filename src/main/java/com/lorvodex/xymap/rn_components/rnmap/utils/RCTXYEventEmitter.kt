/*
 * Turns map state changes into React Native events for one native view. Each send method builds a
 * WritableMap payload and pairs it with an event context from createEventContext, which carries
 * plugin "MapBasic" and the event name. sendEvent then wraps code, msg, context and data into one
 * envelope and emits it under the single name "onMapEvent" for viewTag. JavaScript tells events
 * apart by context.name, not by the emitted event name.
 */
package com.lorvodex.xymap.rn_components.rnmap.utils

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.rn_components.rnmap.model.MapCenterChangedParams

/**
 * 地图事件通信控制器
 */
class RCTXYEventEmitter(
        val reactContext: ThemedReactContext,
        private val viewTag: Int
) {

    companion object {
        /**
         * Builds a "bridge" context. The top-level fields turn null into "", while the nested
         * "bridge" map gets the arguments unchanged, so a null requestId stays null there.
         */
        fun createBridgeContext(requestId: String?, plugin: String?, method: String?): ReadableMap {
            val map = Arguments.createMap()
            map.putString("contextName", "bridge")
            map.putString("requestId", requestId ?: "")
            map.putString("plugin", plugin ?: "")
            map.putString("method", method ?: "")
            val bridgeMap = Arguments.createMap()
            bridgeMap.putString("requestId", requestId)
            bridgeMap.putString("plugin", plugin)
            bridgeMap.putString("method", method)
            map.putMap("bridge", bridgeMap)
            return map
        }

        /**
         * Same layout as the bridge context, with contextName "event". Every send method in this
         * class passes plugin "MapBasic", so context.name is the only field that differs between
         * them.
         */
        fun createEventContext(plugin: String?, name: String): ReadableMap {
            val map = Arguments.createMap()
            map.putString("contextName", "event")
            map.putString("plugin", plugin ?: "")
            map.putString("name", name)
            val eventMap = Arguments.createMap()
            eventMap.putString("plugin", plugin)
            eventMap.putString("name", name)
            map.putMap("event", eventMap)
            return map
        }

    }

    /**
     * The RCTEventEmitter JS module is looked up on the first sendEvent call, not when the emitter
     * is constructed.
     */
    private val eventEmitter by lazy {
        reactContext.getJSModule(RCTEventEmitter::class.java)
    }

    /**
     * 地图中心改变结果
     */
    fun sendMapCenterChanged(params: MapCenterChangedParams) {
        XHSLog.debugAppLog("RCTXYEventEmitter", "onMapCenterChanged(): params = $params")
        val map = Arguments.createMap()
        // center
        val centerMap = WritableNativeMap()
        centerMap.putDouble("latitude", params.center.latitude)
        centerMap.putDouble("longitude", params.center.longitude)
        // The center is nested as {latitude, longitude}, the same shape latLngToMap produces for
        // polygon points.
        map.putMap("center", centerMap)
        // radius
        map.putDouble("radius", params.radius.toDouble())
        // source
        map.putInt("source", params.source)
        // polygon
        val polygonArray = WritableNativeArray()
        // An empty polygon list still sends "polygon" as an empty array, so the key is always
        // present.
        params.polygon.forEach {
            polygonArray.pushMap(latLngToMap(it))
        }
        map.putArray("polygon", polygonArray)
        // zoomLevelChanged
        map.putInt("zoomLevelChanged", params.zoomLevelChanged)
        // zoomLevel
        map.putDouble("zoomLevel", params.zoomLevel)
        // screen
        params.screen?.let {
            // This block runs only when params.screen is non-null; otherwise the payload has no
            // "screen" key at all.
            val screenMap = WritableNativeMap()
            val screenCenterMap = WritableNativeMap()
            screenCenterMap.putDouble("latitude", it.mapCenter.latitude)
            screenCenterMap.putDouble("longitude", it.mapCenter.longitude)
            screenMap.putMap("center", screenCenterMap)
            screenMap.putDouble("radius", it.mapRadius.toDouble())
            map.putMap("screen", screenMap)
        }
        // metersPerPoint
        map.putDouble("metersPerPoint", params.metersPerPoint)
        // userLoc
        val userLocMap = WritableNativeMap()
        val coordMap = WritableNativeMap()
        coordMap.putDouble("latitude", params.userCoordinate.latitude)
        coordMap.putDouble("longitude", params.userCoordinate.longitude)
        userLocMap.putMap("coord", coordMap)
        // Unlike "screen", "viewPoint" is always present: with no userCoordinateViewPoint it is an
        // empty map, not a missing key.
        val viewPointMap = WritableNativeMap()
        params.userCoordinateViewPoint?.let {
            viewPointMap.putInt("x", it.x)
            viewPointMap.putInt("y", it.y)
        }
        userLocMap.putMap("viewPoint", viewPointMap)
        map.putMap("userLoc", userLocMap)
        sendEvent(data = map, context = createEventContext("MapBasic", "onMapCenterChanged"))
    }

    /**
     * Shared by sendMapCenterChanged and sendMapInitComplete to give every polygon point the same
     * {latitude, longitude} shape.
     */
    private fun latLngToMap(lng: XYLatLng): WritableMap {
        val map = Arguments.createMap()
        map.putDouble("latitude", lng.latitude)
        map.putDouble("longitude", lng.longitude)
        return map
    }

    /**
     * 地图中心开始改变
     */
    fun sendMapCenterWillChange(source: Int) {
        // The payload holds only the source code; the resulting center arrives later through
        // sendMapCenterChanged.
        val map = Arguments.createMap()
        map.putInt("source", source)
        sendEvent(data = map, context = createEventContext("MapBasic", "onMapCenterWillChange"))
    }

    /**
     * 地图初始化完成
     */
    fun sendMapInitComplete(lng: XYLatLng?, radius: Int, polygon: List<XYLatLng>) {
        // "center" is added only when lng is non-null, while radius is always sent as a double
        // (500 becomes 500.0).
        val map = Arguments.createMap()
        val center = WritableNativeMap()
        lng?.let {
            center.putDouble("latitude", it.latitude)
            center.putDouble("longitude", it.longitude)
            map.putMap("center", center)
        }
        map.putDouble("radius", radius.toDouble())
        val polygonArray = WritableNativeArray()
        polygon.forEach {
            polygonArray.pushMap(latLngToMap(it))
        }
        map.putArray("polygon", polygonArray)
        sendEvent(data = map, context = createEventContext("MapBasic", "onMapInitComplete"))
    }

    /**
     * 点击地图
     */
    fun sendClickMap() {
        // Sends an empty data map; the event carries no click position.
        val map = Arguments.createMap()
        sendEvent(data = map, context = createEventContext("MapBasic", "onClickMap"))
    }

    // 确保分发事件
    fun sendEvent(  code: Int = 0,       // 事件状态码（默认：0）
                    msg: String = "success",  // 携带的错误信息（默认：success）
                    context: ReadableMap,  // 事件的上下文
                    data: ReadableMap  // 事件携带的数据
    ) {
        // Builds the envelope {code, msg, context, data}; callers leave code 0 and msg "success"
        // unless they pass other values.
        eventEmitter?.let {
            val event: WritableMap = com.facebook.react.bridge.Arguments.createMap()
            event.putInt("code", code)
            event.putString("msg", msg)
            event.putMap("context", context)
            event.putMap("data", data)
            // Reads context and data back from the envelope only for the log line; these locals
            // shadow the parameters of the same names.
            val context = event.getMapOrDefault("context")
            val data = event.getMapOrDefault("data")
            XHSLog.debugAppLog("RCTXYEventEmitter","sendEvent->context:$context, data:$data")
            // Every event goes out as "onMapEvent" on viewTag, so JS must route by context.
            it.receiveEvent(viewTag, "onMapEvent", event)
        }
    }

}
