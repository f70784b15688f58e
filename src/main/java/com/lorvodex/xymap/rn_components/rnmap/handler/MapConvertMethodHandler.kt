/*
 * Converts between screen points and map coordinates for bridge calls. handleMethod picks one of
 * two handlers by method name. Each handler parses its arguments, asks the RCTXYMapView to convert
 * them, and, when an emitter is given, sends the result back under the callback's bridge context.
 * Points go through dpToPx before reaching the view, and results go through pxToDp on the way back
 * out.
 */
package com.lorvodex.xymap.rn_components.rnmap.handler

import android.graphics.Point
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.lorvodex.xymap.rn_components.rnmap.RCTXYMapView
import com.lorvodex.xymap.rn_components.rnmap.utils.MapDataParser
import com.lorvodex.xymap.rn_components.rnmap.utils.RCTXYEventEmitter
import com.lorvodex.xymap.rn_components.rnmap.utils.dpToPx
import com.lorvodex.xymap.rn_components.rnmap.utils.pxToDp

/**
 * 坐标转换方法处理器
 * 处理坐标与屏幕点之间的转换：屏幕点转坐标、坐标转屏幕点等
 */
internal class MapConvertMethodHandler : IMapMethodHandler {

    companion object {}

    override val moduleName: String
        get() = "MapConvert"

    override val methodNames: List<String>
        get() = listOf(
            "coordinateFromPoint",     // 根据地图上的某个点获取对应的经纬度
            "coordinateToPoint"       // 将经纬度转换为地图上的屏幕点
        )

    override fun handleMethod(
        view: RCTXYMapView,
        callbackId: String?,
        plugin: String,
        method: String,
        args: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        // Unknown method names are ignored, with no reply.
        when (method) {
            "coordinateFromPoint" -> handleCoordinateFromPoint(view, callbackId, plugin, method, args, eventEmitter)
            "coordinateToPoint" -> handleCoordinateToPoint(view, callbackId, plugin, method, args, eventEmitter)
        }
    }

    fun handleCoordinateFromPoint(
        view: RCTXYMapView,
        callbackId: String?,
        plugin: String,
        method: String,
        args: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        // A null parse result skips both the conversion and the reply.
        val point = MapDataParser.parsePoint(args)
        if (point != null) {
            // The parsed x and y pass through dpToPx before the view converts them.
            val result = view.screenToLatLng(Point(point.x.dpToPx(), point.y.dpToPx()))
            if (eventEmitter != null) {
                val event = RCTXYEventEmitter.createBridgeContext(callbackId, plugin, method)
                val map = Arguments.createMap()
                val coordinateMap = Arguments.createMap()
                // A null conversion result is sent as latitude 0.0 and longitude 0.0 rather than
                // being left out.
                coordinateMap.putDouble("latitude", result?.latitude ?: 0.0)
                coordinateMap.putDouble("longitude", result?.longitude ?: 0.0)
                map.putMap("coordinate", coordinateMap)
                eventEmitter.sendEvent(context = event, data = map)
            }
        }
    }

    fun handleCoordinateToPoint(
        view: RCTXYMapView,
        callbackId: String?,
        plugin: String,
        method: String,
        args: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        val latLng = MapDataParser.parseLatLng(args)
        if (latLng != null) {
            // The screen position returned by the view goes through pxToDp before it is sent to
            // the caller.
            val result = view.latLngToScreen(latLng)
            if (eventEmitter != null) {
                val event = RCTXYEventEmitter.createBridgeContext(callbackId, plugin, method)
                val map = Arguments.createMap()
                val pointMap = Arguments.createMap()
                // A null result is sent as x 0 and y 0. The reply key is viewPoint, not
                // coordinate.
                pointMap.putInt("x", result?.x?.pxToDp() ?: 0)
                pointMap.putInt("y", result?.y?.pxToDp() ?: 0)
                map.putMap("viewPoint", pointMap)
                eventEmitter.sendEvent(context = event, data = map)
            }
        }
    }

}
