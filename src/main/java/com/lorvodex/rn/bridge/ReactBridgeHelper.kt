/*
 * Sends device events to React Native JavaScript, either as a plain string or as a JSONObject
 * converted to a WritableMap. Both methods return silently when the context is null or has no
 * active Catalyst instance, so callers may pass a detached context without checking it first.
 */
package com.lorvodex.rn.bridge

import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.lorvodex.rn.common.ReactNativeJson
import com.lorvodex.robust.PatchProxy
import org.json.JSONObject

object ReactBridgeHelper {
    fun emitEvent(context: ReactContext?, eventName: String, value: String?) {
        if (PatchProxy.proxyVoid3Para(context, eventName, value, this, ReactBridgeHelper::class.java, 58243)) return
        if (context == null) return
        if (!context.hasActiveCatalystInstance()) return
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(eventName, value)
    }

    fun emitJsonEvent(context: ReactContext?, eventName: String, params: JSONObject) {
        if (PatchProxy.proxyVoid3Para(context, eventName, params, this, ReactBridgeHelper::class.java, 58245)) return
        if (context == null) return
        if (!context.hasActiveCatalystInstance()) return
        // If the conversion fails, the stack trace is printed and the whole event is dropped, so
        // JavaScript never receives a partial map.
        val map: WritableMap = try {
            ReactNativeJson.convertJsonObject(params)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(eventName, map)
    }
}
