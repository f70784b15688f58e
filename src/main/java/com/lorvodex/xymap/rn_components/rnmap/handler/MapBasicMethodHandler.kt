/*
 * Runs the basic map commands sent over the bridge. handleMethod picks a handler by method name.
 * Each handler reads its arguments, applies them to the RCTXYMapView, then answers the caller. The
 * answer is an empty map sent through the event emitter, with a bridge context built from
 * callbackId, plugin and method, and it goes out only when an emitter is given. parseAreaInfo
 * turns the fitToCoordinates arguments into an XYMapAreaInfo, dropping coordinates that do not
 * parse and passing inset values through dpIntToPxInt.
 */
package com.lorvodex.xymap.rn_components.rnmap.handler

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.lorvodex.xymap.core.model.XYBoundsPadding
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.rn_components.rnmap.RCTXYMapView
import com.lorvodex.xymap.rn_components.rnmap.model.XYMapAreaInfo
import com.lorvodex.xymap.rn_components.rnmap.utils.MapDataParser
import com.lorvodex.xymap.rn_components.rnmap.utils.RCTXYEventEmitter
import com.lorvodex.xymap.rn_components.rnmap.utils.dpIntToPxInt
import com.lorvodex.xymap.rn_components.rnmap.utils.getArrayOrDefault
import com.lorvodex.xymap.rn_components.rnmap.utils.getBooleanOrDefault
import com.lorvodex.xymap.rn_components.rnmap.utils.getIntOrDefault

/**
 * 基础地图方法处理器
 * 处理地图的基础操作方法：设置中心点与半径、设置边距、适配坐标点、页面生命周期
 */
internal class MapBasicMethodHandler : IMapMethodHandler {

    companion object {}

    /**
     * The registry uses this as the first lookup key, so it must equal the plugin string that
     * callers send.
     */
    override val moduleName: String
        get() = "MapBasic"

    /**
     * This list is built anew on each read. Every name here needs a matching branch in
     * handleMethod; otherwise the registry routes the call here and nothing happens.
     */
    override val methodNames: List<String>
        get() = listOf(
            "setMapCenterAndRadius",   // 设置地图中心点
            "setMapContentInsets",     // 设置地图视图区域边距
            "fitToCoordinates",        // 适配指定坐标点
            "pageView",                // 页面可见
            "pageEnd"                  // 页面不可见
        )

    override fun handleMethod(
        view: RCTXYMapView,
        callbackId: String?,
        plugin: String,
        method: String,
        args: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        // A method name with no branch falls through silently, with no view call and no reply.
        when (method) {
            "setMapCenterAndRadius" -> handleSetMapCenterAndRadius(view, callbackId, plugin, method, args, eventEmitter)
            "setMapContentInsets" -> handleSetMapContentInsets(view, callbackId, plugin, method, args, eventEmitter)
            "fitToCoordinates" -> handleFitToCoordinates(view, callbackId, plugin, method, args, eventEmitter)
            "pageView" -> handlePageView(view, callbackId, plugin, method, args, eventEmitter)
            "pageEnd" -> handlePageEnd(view, callbackId, plugin, method, args, eventEmitter)
        }
    }

    fun handleSetMapCenterAndRadius(
        view: RCTXYMapView,
        callbackId: String?,
        plugin: String,
        method: String,
        args: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        // When parsing yields null, the view is left unchanged and no reply is sent for
        // callbackId.
        val mapCenterRadius = MapDataParser.parseMapCenterRadius(args)
        if (mapCenterRadius != null) {
            view.setMapCenterAndRadius(mapCenterRadius)
            if (eventEmitter != null) {
                val event = RCTXYEventEmitter.createBridgeContext(callbackId, plugin, method)
                val map = Arguments.createMap()
                eventEmitter.sendEvent(context = event, data = map)
            }
        }
    }

    fun handleSetMapContentInsets(
        view: RCTXYMapView,
        callbackId: String?,
        plugin: String,
        method: String,
        args: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        // This follows the same flow as the center-and-radius handler: a null parse result skips
        // both the view update and the reply.
        val viewArea = MapDataParser.parseViewArea(args)
        if (viewArea != null) {
            view.setMapContentInsets(viewArea)
            if (eventEmitter != null) {
                val event = RCTXYEventEmitter.createBridgeContext(callbackId, plugin, method)
                val map = Arguments.createMap()
                eventEmitter.sendEvent(context = event, data = map)
            }
        }
    }

    fun handleFitToCoordinates(
        view: RCTXYMapView,
        callbackId: String?,
        plugin: String,
        method: String,
        args: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        // An area with an empty coordinate list is still non-null here, so the view is moved with
        // whatever coordinates parseAreaInfo kept.
        val areaInfo = parseAreaInfo(args)
        if (areaInfo != null) {
            view.moveToMapArea(areaInfo)
            if (eventEmitter != null) {
                val event = RCTXYEventEmitter.createBridgeContext(callbackId, plugin, method)
                val map = Arguments.createMap()
                eventEmitter.sendEvent(context = event, data = map)
            }
        }
    }

    fun handlePageView(
        view: RCTXYMapView,
        callbackId: String?,
        plugin: String,
        method: String,
        args: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        // Takes no arguments; the reply goes out whenever an emitter is present.
        view.pageView()
        if (eventEmitter != null) {
            val event = RCTXYEventEmitter.createBridgeContext(callbackId, plugin, method)
            val map = Arguments.createMap()
            eventEmitter.sendEvent(context = event, data = map)
        }
    }

    fun handlePageEnd(
        view: RCTXYMapView,
        callbackId: String?,
        plugin: String,
        method: String,
        args: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        view.pageEnd()
        if (eventEmitter != null) {
            val event = RCTXYEventEmitter.createBridgeContext(callbackId, plugin, method)
            val map = Arguments.createMap()
            eventEmitter.sendEvent(context = event, data = map)
        }
    }

    /**
     * Returns null only for a null map; otherwise it always builds an area. Coordinates are read
     * as strings and each one is parsed on its own. An array of three strings in which one fails
     * to parse yields a list of two, kept in their original order.
     */
    fun parseAreaInfo(map: ReadableMap?): XYMapAreaInfo? {
        if (map == null) return null
        
        val coordinates = map.getArrayOrDefault("coordinates")
        val latLngs = mutableListOf<XYLatLng>()

        for (i in 0 until coordinates.size()) {
            val coord = coordinates.getString(i)
            val latLng = MapDataParser.parseCoordinate(coord)
            if (latLng != null) {
                latLngs.add(latLng)
            }
        }

        // Insets stay null when the key is absent. When insets are present, each missing side
        // becomes 0 and each given side goes through dpIntToPxInt.
        val insets = if (map.hasKey("insets")) map.getMap("insets") else null
        val boundsPadding = insets?.let {
            XYBoundsPadding(
                left = if (it.hasKey("left")) it.getIntOrDefault("left").dpIntToPxInt() else 0,
                right = if (it.hasKey("right")) it.getIntOrDefault("right").dpIntToPxInt() else 0,
                top = if (it.hasKey("top")) it.getIntOrDefault("top").dpIntToPxInt() else 0,
                bottom = if (it.hasKey("bottom")) it.getIntOrDefault("bottom").dpIntToPxInt() else 0
            )
        }

        // animated comes from getBooleanOrDefault, so a missing key takes that helper's default.
        return XYMapAreaInfo(
            coordinates = latLngs,
            insets = boundsPadding,
            animated = map.getBooleanOrDefault("animated")
        )
    }

}
