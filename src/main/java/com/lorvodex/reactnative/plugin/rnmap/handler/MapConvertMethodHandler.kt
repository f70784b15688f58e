/*
 * Converts between geographic coordinates and on-screen positions for the MapConvert plugin. The
 * JS side works in dp and the map view in pixels. Incoming points are therefore scaled with dpToPx
 * before screenToLatLng, and outgoing points are scaled back with pxToDp after latLngToScreen.
 * Each conversion replies through the emitter with a map holding one nested entry. If the params
 * cannot be parsed, there is no reply.
 */
package com.lorvodex.reactnative.plugin.rnmap.handler

import android.graphics.Point
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.lorvodex.reactnative.plugin.basepoimap.utils.XYRCTUtil
import com.lorvodex.reactnative.plugin.rnmap.RCTXYMapView
import com.lorvodex.reactnative.plugin.rnmap.utils.RCTXYEventEmitter
import com.lorvodex.ui.tablayout.ext.dpToPx
import com.lorvodex.ui.tablayout.ext.pxToDp

/**
 * MapConvertMethodHandler — 地图坐标转换方法处理器
 *
 * 处理 plugin = "MapConvert" 的方法调用，
 * 包括经纬度与屏幕坐标互转。
 */
class MapConvertMethodHandler : IMapMethodHandler {

    override val moduleName: String = "MapConvert"
    override val methods: List<String> = listOf(
        "coordinateFromPoint",
        "coordinateToPoint",
    )

    override fun handle(
        view: RCTXYMapView,
        tag: String?,
        plugin: String,
        method: String,
        params: ReadableMap?,
        emitter: RCTXYEventEmitter?,
    ) {
        // Unknown method names fall through and get no reply.
        when (method) {
            "coordinateFromPoint" -> handleCoordinateFromPoint(view, tag, plugin, method, params, emitter)
            "coordinateToPoint" -> handleCoordinateToPoint(view, tag, plugin, method, params, emitter)
        }
    }

    // ── coordinateFromPoint：屏幕坐标 → 经纬度 ──────────────────────────

    private fun handleCoordinateFromPoint(
        view: RCTXYMapView,
        tag: String?,
        plugin: String,
        method: String,
        params: ReadableMap?,
        emitter: RCTXYEventEmitter?,
    ) {
        // parsePoint returning null means nothing is converted and nothing is sent back.
        val screenPoint = XYRCTUtil.parsePoint(params)
        if (screenPoint != null) {
            // android.graphics.Point holds ints, so both dp values are converted to whole pixels
            // before the lookup.
            val latLng = view.screenToLatLng(
                Point(dpToPx(screenPoint.x), dpToPx(screenPoint.y))
            )
            val output = Arguments.createMap().apply {
                putMap("coordinate", Arguments.createMap().apply {
                    // If the view cannot convert the point, latLng is null and the reply carries
                    // 0.0, 0.0, which looks the same to JS as a real result at that position.
                    putDouble("latitude", latLng?.latitude ?: 0.0)
                    putDouble("longitude", latLng?.longitude ?: 0.0)
                })
            }
            emitter?.sendPluginResult(
                pluginInfo = RCTXYEventEmitter.createPluginInfo(tag, plugin, method),
                result = output
            )
        }
    }

    // ── coordinateToPoint：经纬度 → 屏幕坐标 ──────────────────────────

    private fun handleCoordinateToPoint(
        view: RCTXYMapView,
        tag: String?,
        plugin: String,
        method: String,
        params: ReadableMap?,
        emitter: RCTXYEventEmitter?,
    ) {
        // The params map itself is read as the coordinate, so latitude and longitude sit at its
        // top level rather than under a nested key.
        val coordinate = XYRCTUtil.parseLatLng(params)
        if (coordinate != null) {
            val point = view.latLngToScreen(coordinate)
            val output = Arguments.createMap().apply {
                putMap("viewPoint", Arguments.createMap().apply {
                    // A null screen point gives x and y of 0. Because putInt stores whole numbers,
                    // the dp values sent back to JS are always integers.
                    putInt("x", point?.x?.pxToDp() ?: 0)
                    putInt("y", point?.y?.pxToDp() ?: 0)
                })
            }
            emitter?.sendPluginResult(
                pluginInfo = RCTXYEventEmitter.createPluginInfo(tag, plugin, method),
                result = output
            )
        }
    }
}
