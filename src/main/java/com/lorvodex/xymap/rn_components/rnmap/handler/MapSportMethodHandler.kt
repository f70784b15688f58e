/*
 * Dispatches the MapSport track-trace calls from the React Native bridge to the map view and
 * reports each outcome back through the event emitter. handleMethod picks a handler by method
 * name. Each handler acts on the RCTXYMapView, then, only if an emitter is present, sends a map
 * tagged with a bridge context built from id, plugin and method name. Most replies carry code 0
 * with an empty msg and a nested data map. End is the exception: its reply waits for a settlement
 * callback that is attached before endTrackTrace is called.
 */
package com.lorvodex.xymap.rn_components.rnmap.handler

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.lorvodex.xymap.rn_components.rnmap.RCTXYMapView
import com.lorvodex.xymap.rn_components.rnmap.sport.track.client.ITrackLifecycleCallback
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.SettlementInfo
import com.lorvodex.xymap.rn_components.rnmap.utils.MapDataParser
import com.lorvodex.xymap.rn_components.rnmap.utils.RCTXYEventEmitter

/**
 * 轨迹追踪管理器
 * 负责处理轨迹追踪的生命周期管理
 */
class MapSportMethodHandler : IMapMethodHandler {

    override val moduleName: String = "MapSport"

    /**
     * The getter builds a new list on each access. Its names must match the branches of
     * handleMethod's when, or a listed method would do nothing.
     */
    override val methodNames: List<String>
        get() = listOf(
            "addTrackTrace",
            "startTrackTrace",
            "pauseTrackTrace",
            "resumeTrackTrace",
            "endTrackTrace",
            "exitTrackTraceMode"
        )

    companion object {
    }

    /**
     * 处理轨迹追踪相关方法
     */
    override fun handleMethod(
        root: RCTXYMapView,
        id: String?,
        plugin: String,
        method: String,
        args: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        // A method name with no branch falls through silently: nothing happens on the map view and
        // no event is sent.
        when (method) {
            "startTrackTrace" -> {
                handleStartTrackTrace(root, id, plugin, method, args, eventEmitter)
            }
            "pauseTrackTrace" -> {
                handlePauseTrackTrace(root, id, plugin, method, args, eventEmitter)
            }
            "resumeTrackTrace" -> {
                handleResumeTrackTrace(root, id, plugin, method, args, eventEmitter)
            }
            "exitTrackTraceMode" -> {
                handleExitTrackTraceMode(root, id, plugin, method, args, eventEmitter)
            }
            "addTrackTrace" -> {
                handleAddTrackTrace(root, id, plugin, method, args, eventEmitter)
            }
            "endTrackTrace" -> {
                handleEndTrackTrace(root, id, plugin, method, args, eventEmitter)
            }
        }
    }

    private fun handleAddTrackTrace(
        mapView: RCTXYMapView,
        id: String?,
        pluginName: String,
        methodName: String,
        args: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        // A null parse result skips both the map call and any event, so the caller gets no reply.
        val addTrackTraceReq = MapDataParser.parseAddTrackTraceReq(args)
        addTrackTraceReq?.run {
            // Code and msg come from the map view's callback and are forwarded unchanged, both as
            // sendEvent arguments and inside the data map. This is the only handler that uses that
            // sendEvent overload.
            mapView.addTrackTrace(req = this) { code, msg ->
                eventEmitter?.run {
                    val event = RCTXYEventEmitter.createBridgeContext(id, pluginName, methodName)
                    val data = Arguments.createMap().apply {
                        putInt("code", code)
                        putString("msg", msg)
                    }
                    sendEvent(code, msg, event, data)
                }
            }
        }
    }

    /**
     * 处理结束轨迹追踪
     */
    private fun handleEndTrackTrace(
        mapView: RCTXYMapView,
        id: String?,
        pluginName: String,
        methodName: String,
        args: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        // The listener is attached before endTrackTrace is called. If settlement is delivered
        // during that call, attaching afterwards would miss it.
        mapView.attachTrackCallback(object :ITrackLifecycleCallback {
            // Detaching on the first settlement makes the listener one-shot. Each endTrackTrace
            // request attaches its own listener.
            override fun onSettlement(settlementInfo: SettlementInfo) {
                // 移除监听
                mapView.detachTrackCallback(this)
                // The listener is detached even when there is no emitter, so it never lingers.
                eventEmitter?.run {
                    // 发送成功事件
                    val eventName = RCTXYEventEmitter.createBridgeContext(id, pluginName, methodName)
                    val params = Arguments.createMap().apply {
                        putInt("code", 0)
                        putString("msg", "")
                    }
                    val data = Arguments.createMap().apply {
                        // trackId is read from the map view when settlement arrives, not when end
                        // was requested.
                        putString("trackId", mapView.currentTrackId)
                        // Integer division by 1000L truncates before the conversion, so a time of
                        // 65999 becomes 65.0.
                        putDouble("runTime", (settlementInfo.time / 1000L).toDouble())
                        putDouble("caloriesConsumed", settlementInfo.calories.toDouble())
                        putDouble("averageSpeed", settlementInfo.averageSpeed.toDouble())
                        // fastestSpeed is filled from minPace as it stands.
                        putDouble("fastestSpeed", settlementInfo.minPace.toDouble())
                        putDouble("distance", settlementInfo.distance)
                    }
                    // Nesting under "data" gives the same reply shape as pause and resume.
                    params.putMap("data", data)
                    sendEvent(context = eventName, data = params)
                }
            }
        })
        mapView.endTrackTrace()
    }

    /**
     * 处理退出轨迹追踪模式
     */
    private fun handleExitTrackTraceMode(
        mapView: RCTXYMapView,
        id: String?,
        pluginName: String,
        methodName: String,
        args: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        // Exit is reported as success unconditionally, right after the call returns.
        mapView.exitTrackTraceMode()
        eventEmitter?.run {
            // 发送成功事件
            val eventName = RCTXYEventEmitter.createBridgeContext(id, pluginName, methodName)
            // The reply is an empty map with no code, msg or data, unlike the other handlers.
            val params = Arguments.createMap()
            sendEvent(context = eventName, data = params)
        }
    }

    /**
     * 处理暂停轨迹追踪
     */
    private fun handlePauseTrackTrace(
        mapView: RCTXYMapView,
        id: String?,
        pluginName: String,
        methodName: String,
        args: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        // The trackId in the reply is read after pausing, so it reflects the map view's state at
        // that point.
        mapView.pauseTrackTrace()
        eventEmitter?.run {
            // 发送成功事件
            val eventName = RCTXYEventEmitter.createBridgeContext(id, pluginName, methodName)
            val data = Arguments.createMap().apply {
                putString("trackId", mapView.currentTrackId)
            }
            val params = Arguments.createMap().apply {
                putInt("code", 0)
                putString("msg", "")
                putMap("data", data)
            }
            sendEvent(context = eventName, data = params)
        }
    }

    /**
     * 处理恢复轨迹追踪
     */
    private fun handleResumeTrackTrace(
        mapView: RCTXYMapView,
        id: String?,
        pluginName: String,
        methodName: String,
        args: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        // The reply mirrors pause: trackId is read after resuming, wrapped under "data" with code
        // 0.
        mapView.resumeTrackTrace()
        eventEmitter?.run {
            // 发送成功事件
            val eventName = RCTXYEventEmitter.createBridgeContext(id, pluginName, methodName)
            val data = Arguments.createMap().apply {
                putString("trackId", mapView.currentTrackId)
            }
            val params = Arguments.createMap().apply {
                putInt("code", 0)
                putString("msg", "")
                putMap("data", data)
            }
            sendEvent(context = eventName, data = params)
        }
    }

    /**
     * 处理开始轨迹追踪
     */
    private fun handleStartTrackTrace(
        mapView: RCTXYMapView,
        id: String?,
        pluginName: String,
        methodName: String,
        args: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        // A null request means no update and no event, just as in handleAddTrackTrace.
        val startTrackReq = MapDataParser.parseTrackTraceReq(args)
        startTrackReq?.let {
            // isBlank rejects empty and whitespace-only ids such as "  ". These get a failure
            // reply and never reach the map view.
            if (it.trackId.isBlank()) {
                //发送失败事件
                eventEmitter?.run {
                    val eventName = RCTXYEventEmitter.createBridgeContext(id, pluginName, methodName)

                        // The failure reply still carries the rejected trackId and, when known,
                        // the start location, so it has the same shape as the success reply.
                        val data = Arguments.createMap().apply {
                            putString("trackId", it.trackId)
                            // The inner it is the location and shadows the request. The
                            // startLocation key is omitted when currentLocation is null.
                            mapView.currentLocation?.let {
                                val startLocation = Arguments.createMap().apply {
                                    putDouble("latitude", it.latitude)
                                    putDouble("longitude", it.longitude)
                                }
                                putMap("startLocation", startLocation)
                            }
                        }
                    val params = Arguments.createMap().apply {
                        putInt("code", -1)
                        putString("msg", "track id is not valid: empty!!!")
                        putMap("data", data)
                    }
                    sendEvent(context = eventName, data = params)
                }
                // This return leaves handleStartTrackTrace itself, because let is inline. That is
                // what skips updateTrackTrace.
                return
            }
            // A valid start request is handed to the map view through updateTrackTrace before
            // success is reported.
            mapView.updateTrackTrace(it)
            //发送成功事件
            eventEmitter?.run {
                val eventName = RCTXYEventEmitter.createBridgeContext(id, pluginName, methodName)
                val data = Arguments.createMap().apply {
                    putString("trackId", it.trackId)
                    // startLocation is the map view's current location at reply time, and it is
                    // absent when that location is null.
                    mapView.currentLocation?.let {
                        val startLocation = Arguments.createMap().apply {
                            putDouble("latitude", it.latitude)
                            putDouble("longitude", it.longitude)
                        }
                        putMap("startLocation", startLocation)
                    }
                }
                val params = Arguments.createMap().apply {
                    // Code 0 marks success here. The blank-id branch uses -1.
                    putInt("code", 0)
                    putString("msg", "")
                    putMap("data", data)
                }
                sendEvent(context = eventName, data = params)
            }
        }
    }
}
