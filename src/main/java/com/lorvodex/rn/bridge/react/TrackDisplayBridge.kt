/*
 * Relays tracking calls from React Native: it returns the current tracking config and forwards
 * Base64 payloads to the event and APM pipelines, both labelled rn.
 */
package com.lorvodex.rn.bridge.react

import com.facebook.react.bridge.Promise
import com.lorvodex.rn.common.ReactNativeJson
import com.lorvodex.rn.common.RnProxy
import com.lorvodex.smarttracking.core.ApmBuilder
import com.lorvodex.smarttracking.core.EventType
import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.utils.core.Base64

import org.json.JSONObject

object TrackDisplayBridge {

    fun logContent(content: String) {
        // Intentionally does nothing.
    }

    fun logContentWithFlag(content: String, flag: Boolean) {
        // Intentionally does nothing.
    }

    fun getTrackInfo(rtnModel: Promise) {
        // configJson is copied through its string form into an org.json object so ReactNativeJson
        // can build the map that resolves the Promise.
        rtnModel.resolve(ReactNativeJson.convertJsonObject(JSONObject(RnProxy.configJson.toString())))
    }

    fun reportTracker(base64String: String) {
        TrackerBuilder()
            .setEventType(EventType.EVENT_TYPE_HYBRID)
            .setEventData(Base64.decode(base64String))
            .setPlatform("rn").apply {
                sendHybridTrack()
            }
    }

    /**
     * APM埋点
     */
    fun reportApm(base64String: String?) {
        // A null payload is dropped without sending anything.
        base64String ?: return
        ApmBuilder()
            .withBytes(Base64.decode(base64String), "rn").apply {
                sendBytes()
            }
    }
}
