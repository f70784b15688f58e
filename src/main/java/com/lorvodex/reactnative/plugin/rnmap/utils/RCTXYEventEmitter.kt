/*
 * Builds map event payloads as React Native bridge maps and delivers them to JavaScript for one
 * native view tag. Each send method fills a data map and pairs it with an event context from
 * createEventContext under plugin "MapBasic". It then hands both to sendEvent, which wraps them
 * with a code and a message and emits them as one "onMapEvent" event. The JS module is looked up
 * lazily on first send, so the ThemedReactContext must be able to supply it by then.
 * createBridgeContext builds the matching context shape for bridge requests.
 */
package com.lorvodex.reactnative.plugin.rnmap.utils

import android.graphics.Point
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.lorvodex.reactnative.plugin.basepoimap.utils.toLogString
import com.lorvodex.redmap.basepoimap.model.MapCenterChangedParams
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.model.XYLatLng

class RCTXYEventEmitter(private val reactContext: ThemedReactContext, private val viewTag: Int) {
    /**
     * Resolved once on first access and then cached; if the lookup yields null, sendEvent drops
     * every event.
     */
    private val _eventEmitter: RCTEventEmitter? by lazy {
        reactContext.getJSModule(RCTEventEmitter::class.java)
    }

    fun getEventEmitter(): RCTEventEmitter? {
        return this._eventEmitter
    }

    fun getReactContext(): ThemedReactContext {
        return this.reactContext
    }

    /**
     * Shared by the polygon encoders, so each vertex becomes a {latitude, longitude} map.
     */
    fun toLatLngMap(latLng: XYLatLng): WritableMap {
        return Arguments.createMap().apply {
            putDouble("latitude", latLng.latitude)
            putDouble("longitude", latLng.longitude)
        }
    }

    companion object {
        /**
         * Null arguments become empty strings at the top level, but they are passed as null into
         * the nested "bridge" map, so the two copies of each field can differ.
         */
        fun createBridgeContext(requestId: String?, plugin: String?, method: String?): ReadableMap {
            return Arguments.createMap().apply {
                putString("contextName", "bridge")
                putString("requestId", requestId ?: "")
                putString("plugin", plugin ?: "")
                putString("method", method ?: "")
                putMap("bridge", Arguments.createMap().apply {
                    putString("requestId", requestId)
                    putString("plugin", plugin)
                    putString("method", method)
                })
            }
        }

        /**
         * Same dual layout as the bridge context: plugin falls back to an empty string at the top
         * level but goes unchanged into the nested "event" map.
         */
        fun createEventContext(plugin: String?, name: String): ReadableMap {
            return Arguments.createMap().apply {
                putString("contextName", "event")
                putString("plugin", plugin ?: "")
                putString("name", name)
                putMap("event", Arguments.createMap().apply {
                    putString("plugin", plugin)
                    putString("name", name)
                })
            }
        }
    }

    /**
     * A click carries an empty data map, so JS can only tell it apart by the context name.
     */
    fun sendMapClick() {
        val eventContext = createEventContext("MapBasic", "onClickMap")
        val eventData = Arguments.createMap()
        sendEvent(context = eventContext, data = eventData)
    }

    fun sendMapCenterChanged(mapCenterChangedParams: MapCenterChangedParams) {
        XHSLog.log("RCTXYEventEmitter", "onMapCenterChanged(): params = $mapCenterChangedParams")
        val eventData = Arguments.createMap().apply {
            val center = WritableNativeMap()
            center.putDouble("latitude", mapCenterChangedParams.center.latitude)
            center.putDouble("longitude", mapCenterChangedParams.center.longitude)
            putMap("center", center)
            putDouble("radius", mapCenterChangedParams.radius)
            putInt("source", mapCenterChangedParams.source)
            // Vertices keep their list order, and an empty polygon still yields an empty array
            // rather than a missing key.
            val polygonArray = WritableNativeArray()
            mapCenterChangedParams.polygon.forEach {
                polygonArray.pushMap(toLatLngMap(it))
            }
            putArray("polygon", polygonArray)
            putInt("zoomLevelChanged", mapCenterChangedParams.zoomLevelChanged)
            putDouble("zoomLevel", mapCenterChangedParams.zoomLevel)
            // The screen key is left out entirely when screen is null, so JS must treat it as
            // optional.
            val screen = mapCenterChangedParams.screen
            if (screen != null) {
                val screenContainer = WritableNativeMap()
                val screenCenter = WritableNativeMap().apply {
                    putDouble("latitude", screen.center.latitude)
                    putDouble("longitude", screen.center.longitude)
                }
                screenContainer.putMap("center", screenCenter)
                screenContainer.putDouble("radius", screen.radius)
                putMap("screen", screenContainer)
            }
            putDouble("metersPerPoint", mapCenterChangedParams.metersPerPoint)
            putMap("userLoc", WritableNativeMap().apply {
                val coord = WritableNativeMap()
                coord.putDouble("latitude", mapCenterChangedParams.userLocation.latitude)
                coord.putDouble("longitude", mapCenterChangedParams.userLocation.longitude)
                putMap("coord", coord)
                // viewPoint is always present but is an empty map when the point is null, unlike
                // screen, which is omitted.
                val viewPoint = WritableNativeMap()
                val point: Point? = mapCenterChangedParams.viewPoint
                if (point != null) {
                    viewPoint.putInt("x", point.x)
                    viewPoint.putInt("y", point.y)
                }
                putMap("viewPoint", viewPoint)
            })
        }
        val context = createEventContext("MapBasic", "onMapCenterChanged")
        sendEvent(context = context, data = eventData)
    }

    fun sendMapCenterWillChange(source: Int) {
        val data = Arguments.createMap().apply {
            putInt("source", source)
        }
        val context = createEventContext("MapBasic", "onMapCenterWillChange")
        sendEvent(context = context, data = data)
    }

    /**
     * A null center omits the center key, while polygon is always sent, possibly as an empty
     * array.
     */
    fun sendMapInitComplete(center: XYLatLng?, radius: Int, polygon: List<XYLatLng>) {
        val data = Arguments.createMap().apply {
            val centerMap = WritableNativeMap()
            if (center != null) {
                centerMap.putDouble("latitude", center.latitude)
                centerMap.putDouble("longitude", center.longitude)
                putMap("center", centerMap)
            }
            // The Int radius is sent as a double, so it has the same type as radius in
            // onMapCenterChanged.
            putDouble("radius", radius.toDouble())
            val polygonArray = WritableNativeArray()
            polygon.forEach {
                polygonArray.pushMap(toLatLngMap(it))
            }
            putArray("polygon", polygonArray)
        }
        val context = createEventContext("MapBasic", "onMapInitComplete")
        sendEvent(context = context, data = data)
    }

    /**
     * Every sender here uses the defaults, code 0 and "success", so the envelope is always {code:
     * 0, msg: "success", context, data}.
     */
    fun sendEvent(code: Int = 0, msg: String = "success", context: ReadableMap, data: ReadableMap) {
        val emitter = getEventEmitter()
        // Without an emitter, the event is neither logged nor sent, and no error is raised.
        if (emitter != null) {
            val eventData = Arguments.createMap().apply {
                putInt("code", code)
                putString("msg", msg)
                putMap("context", context)
                putMap("data", data)
            }
            XHSLog.log("RCTXYEventEmitter", "sendEvent->context:${eventData.toLogString("context")}, data:${eventData.toLogString("data")}")
            // All events share the name "onMapEvent" for this view tag, so JS must dispatch on
            // context.name.
            emitter.receiveEvent(viewTag, "onMapEvent", eventData)
        }
    }
}
