/*
 * Handles MapBasic plugin calls from React Native against a single RCTXYMapView. Each method reads
 * its params with an XYRCTUtil parser, applies the parsed value to the view, and then reports
 * completion through the emitter. The report is an empty result map tagged with the call's tag,
 * plugin and method. When a parser returns null, the view is left unchanged and no reply is sent.
 * pageView and pageEnd take no params and reply whenever an emitter is present.
 */
package com.lorvodex.reactnative.plugin.rnmap.handler

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.lorvodex.reactnative.plugin.basepoimap.utils.XYRCTUtil
import com.lorvodex.reactnative.plugin.rnmap.RCTXYMapView
import com.lorvodex.reactnative.plugin.rnmap.utils.RCTXYEventEmitter

/**
 * MapBasicMethodHandler — 地图基础功能方法处理器
 *
 * 处理 plugin = "MapBasic" 的方法调用，
 * 包括中心+半径、内间距、适配边界、页面Page事件等。
 */
class MapBasicMethodHandler : IMapMethodHandler {

    /**
     * MapMethodHandlerRegistry indexes this handler by moduleName and each entry of methods, so a
     * name missing from this list never reaches handle through the registry.
     */
    override val moduleName: String = "MapBasic"
    override val methods: List<String> = listOf(
        "setMapCenterAndRadius",
        "setMapContentInsets",
        "fitToCoordinates",
        "pageView",
        "pageEnd",
    )

    override fun handle(
        view: RCTXYMapView,
        tag: String?,
        plugin: String,
        method: String,
        params: ReadableMap?,
        emitter: RCTXYEventEmitter?,
    ) {
        // A method name that matches no branch is ignored and gets no reply.
        when (method) {
            "setMapCenterAndRadius" -> {
                val cr = XYRCTUtil.parseMapCenterRadius(params)
                if (cr != null) {
                    view.setMapCenterAndRadius(cr)
                    // The empty map signals success with no data; createPluginInfo carries the tag
                    // so the JS side can match this reply to its call.
                    emitter?.sendPluginResult(
                        pluginInfo = RCTXYEventEmitter.createPluginInfo(tag, plugin, method),
                        result = Arguments.createMap()
                    )
                }
            }

            "setMapContentInsets" -> {
                val content = XYRCTUtil.parseMapViewArea(params)
                if (content != null) {
                    view.setMapContentInsets(content)
                    emitter?.sendPluginResult(
                        pluginInfo = RCTXYEventEmitter.createPluginInfo(tag, plugin, method),
                        result = Arguments.createMap()
                    )
                }
            }

            "fitToCoordinates" -> {
                val content = XYRCTUtil.parseMapAreaInfo(params)
                if (content != null) {
                    view.fitMapArea(content)
                    emitter?.sendPluginResult(
                        pluginInfo = RCTXYEventEmitter.createPluginInfo(tag, plugin, method),
                        result = Arguments.createMap()
                    )
                }
            }

            "pageView" -> {
                // No params are read here, so this branch runs regardless of what params holds.
                view.onPageView()
                emitter?.sendPluginResult(
                    pluginInfo = RCTXYEventEmitter.createPluginInfo(tag, plugin, method),
                    result = Arguments.createMap()
                )
            }

            "pageEnd" -> {
                view.onPageEnd()
                emitter?.sendPluginResult(
                    pluginInfo = RCTXYEventEmitter.createPluginInfo(tag, plugin, method),
                    result = Arguments.createMap()
                )
            }
        }
    }
}
