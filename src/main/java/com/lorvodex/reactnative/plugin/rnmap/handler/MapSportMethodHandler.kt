/*
 * Routes React Native calls for the "MapSport" module to an RCTXYMapView and reports each outcome
 * back as an event through an optional RCTXYEventEmitter. handle picks one handler by method name,
 * with one branch for each of the six names in getMethods. Each handler may parse rnParams, drives
 * the map view, then sends a common map built from viewTag, plugin and method together with a
 * per-method result map. Ending a track is asynchronous: a self-removing lifecycle callback is
 * registered first and reports the settlement figures. With a null emitter the map view is still
 * driven but nothing is reported.
 */
package com.lorvodex.reactnative.plugin.rnmap.handler

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.lorvodex.reactnative.plugin.basepoimap.utils.XYRCTUtil
import com.lorvodex.reactnative.plugin.rnmap.RCTXYMapView
import com.lorvodex.reactnative.plugin.rnmap.utils.RCTXYEventEmitter
import com.lorvodex.redmap.basepoimap.sport.track.client.ITrackLifecycleCallback
import com.lorvodex.redmap.basepoimap.sport.track.model.SettlementInfo

class MapSportMethodHandler : IMapMethodHandler {

    companion object

    /**
     * These names must match the branches in handle, since handle only acts on the names listed
     * here.
     */
    override fun getMethods(): List<String> {
        return listOf(
            "addTrackTrace",
            "startTrackTrace",
            "pauseTrackTrace",
            "resumeTrackTrace",
            "endTrackTrace",
            "exitTrackTraceMode"
        )
    }

    override fun getModuleName(): String = "MapSport"

    override fun handle(
        mapView: RCTXYMapView,
        viewTag: String?,
        nativeName: String,
        method: String,
        rnParams: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        // A method name with no matching branch is ignored, and no event is sent back for it.
        when (method) {
            "addTrackTrace" -> handleAddTrackTrace(mapView, viewTag, nativeName, method, rnParams, eventEmitter)
            "startTrackTrace" -> handleStartTrackTrace(mapView, viewTag, nativeName, method, rnParams, eventEmitter)
            "pauseTrackTrace" -> handlePauseTrackTrace(mapView, viewTag, nativeName, method, rnParams, eventEmitter)
            "resumeTrackTrace" -> handleResumeTrackTrace(mapView, viewTag, nativeName, method, rnParams, eventEmitter)
            "endTrackTrace" -> handleEndTrackTrace(mapView, viewTag, nativeName, method, rnParams, eventEmitter)
            "exitTrackTraceMode" -> handleExitTrackTraceMode(mapView, viewTag, nativeName, method, rnParams, eventEmitter)
        }
    }

    /**
     * 新增或更新轨迹点
     */
    fun handleAddTrackTrace(mapView: RCTXYMapView, viewTag: String?, plugin: String, method: String, rnParams: ReadableMap?, eventEmitter: RCTXYEventEmitter?) {
        // If parsing yields null, the map view is not touched and no event is sent, so the caller
        // gets no reply.
        val request = XYRCTUtil.parseAddTrackTraceReq(rnParams)
        request?.let {
            // The code and message passed to the lambda come from the map view and are forwarded
            // unchanged, with an empty result map.
            mapView.addTrackTrace(request) { code, message ->
                eventEmitter?.apply {
                    val commonMap = RCTXYEventEmitter.buildMap(viewTag, plugin, method)
                    val resultMap = Arguments.createMap()
                    sendEvent(code, message, commonMap, resultMap)
                }
            }
        }
    }

    /**
     * 开启轨迹模式
     */
    fun handleStartTrackTrace(mapView: RCTXYMapView, viewTag: String?, plugin: String, method: String, rnParams: ReadableMap?, eventEmitter: RCTXYEventEmitter?) {
        val trackTraceReq = XYRCTUtil.parseTrackTraceReq(rnParams)
        trackTraceReq?.let { it ->
            if (it.trackId.isBlank()) {
                eventEmitter?.apply {
                    var code = -1
                    var message = "track id is not valid: empty!!!"
                    var commonMap = RCTXYEventEmitter.buildMap(viewTag, plugin, method)
                    var resultMap = Arguments.createMap().apply {
                        putString("trackId", trackTraceReq.trackId)
                        // startLocation is added only when the map view has a current location;
                        // otherwise the result holds just trackId.
                        mapView.currentLocation?.let {
                            val location = Arguments.createMap().apply {
                                putDouble("latitude", it.latitude)
                                putDouble("longitude", it.longitude)
                            }
                            putMap("startLocation", location)
                        }
                    }
                    sendEvent(code, message, commonMap, resultMap)
                }
                return
            }
            // The location for the success event is read after tracking has been started.
            mapView.startTrackTrace(it)
            eventEmitter?.apply {
                val commonMap = RCTXYEventEmitter.buildMap(viewTag, plugin, method)
                val resultMap = Arguments.createMap().apply {
                    putString("trackId", trackTraceReq.trackId)
                    mapView.currentLocation?.let {xyLocation ->
                        val location = Arguments.createMap().apply {
                            putDouble("latitude", xyLocation.latitude)
                            putDouble("longitude", xyLocation.longitude)
                        }
                        putMap("startLocation", location)
                    }
                }
                // code and message are omitted here, so sendEvent's default values for them are
                // used.
                sendEvent(commonMap = commonMap, resultMap = resultMap)
            }
        }
    }

    /**
     * 暂停轨迹记录
     */
    fun handlePauseTrackTrace(mapView: RCTXYMapView, viewTag: String?, plugin: String, method: String, rnParams: ReadableMap?, eventEmitter: RCTXYEventEmitter?) {
        // rnParams is not read; the reported trackId is whatever the map view holds after pausing.
        mapView.pauseTrackTrace()
        eventEmitter?.apply {
            val commonMap = RCTXYEventEmitter.buildMap(viewTag, plugin, method)
            val resultMap = Arguments.createMap().apply {
                putString("trackId", mapView.currentTrackId)
            }
            sendEvent(commonMap = commonMap, resultMap = resultMap)
        }
    }

    /**
     * 继续轨迹记录
     */
    fun handleResumeTrackTrace(mapView: RCTXYMapView, viewTag: String?, plugin: String, method: String, rnParams: ReadableMap?, eventEmitter: RCTXYEventEmitter?) {
        // As with pause, no parameters are read and the trackId is read back from the map view.
        mapView.resumeTrackTrace()
        eventEmitter?.apply {
            val commonMap = RCTXYEventEmitter.buildMap(viewTag, plugin, method)
            val resultMap = Arguments.createMap().apply {
                putString("trackId", mapView.currentTrackId)
            }
            sendEvent(commonMap = commonMap, resultMap = resultMap)
        }
    }

    /**
     * 结束轨迹记录
     */
    fun handleEndTrackTrace(mapView: RCTXYMapView, viewTag: String?, plugin: String, method: String, rnParams: ReadableMap?, eventEmitter: RCTXYEventEmitter?) {
        // No event is sent here directly; the reply comes only when the map view delivers a
        // settlement.
        var callback = object : ITrackLifecycleCallback {
            override fun onSettlement(settlementInfo: SettlementInfo) {
                // Removing itself on the first settlement keeps a later end call from firing this
                // request's event twice.
                mapView.removeTrackLifecycleCallback(this)
                eventEmitter?.apply {
                    val commonMap = RCTXYEventEmitter.buildMap(viewTag, plugin, method)
                    // Integer division truncates, so a runTime of 65999 gives 65 seconds, which is
                    // then sent as 65.0.
                    val runTime = settlementInfo.runTime / 1000L     // 单位 秒
                    val resultMap = Arguments.createMap().apply {
                        // The trackId is read at settlement time, not when endTrackTrace was
                        // requested.
                        putString("trackId", mapView.currentTrackId)
                        putDouble("runTime", runTime.toDouble())
                        putDouble("caloriesConsumed", settlementInfo.caloriesConsumed)
                        putDouble("averageSpeed", settlementInfo.averageSpeed)
                        putDouble("fastestSpeed", settlementInfo.fastestSpeed)
                        putDouble("distance", settlementInfo.distance)
                    }
                    sendEvent(commonMap = commonMap, resultMap = resultMap)
                }
            }
        }
        // Registering before calling endTrackTrace means a settlement delivered during that call
        // is still caught. If no settlement ever arrives, the callback stays registered and no
        // event is sent.
        mapView.addTrackLifecycleCallback(callback)
        mapView.endTrackTrace()
    }

    /**
     * 退出轨迹模式
     */
    fun handleExitTrackTraceMode(mapView: RCTXYMapView, viewTag: String?, plugin: String, method: String, rnParams: ReadableMap?, eventEmitter: RCTXYEventEmitter?) {
        mapView.exitTrackTraceMode()
        eventEmitter?.apply {
            val commonMap = RCTXYEventEmitter.buildMap(viewTag, plugin, method)
            // Exiting reports only the common fields, with an empty result map.
            val resultMap = Arguments.createMap()
            sendEvent(commonMap = commonMap, resultMap = resultMap)
        }
    }
}
