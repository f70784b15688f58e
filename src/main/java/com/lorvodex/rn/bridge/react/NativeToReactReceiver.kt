package com.lorvodex.rn.bridge.react

import com.facebook.react.bridge.ReactApplicationContext
import com.lorvodex.rn.bridge.ReactBridgeEvents
import com.lorvodex.rn.bridge.ReactBridgeHelper
import com.lorvodex.rn.common.NativeToReactUtils
import org.json.JSONObject

/**
 * The proxy's receiver of native-to-React payloads, emitted as XhsReactJSBridgeModule's receiver does.
 */
class NativeToReactReceiver(private val proxy: XhsOldRnV2BridgeProxy) : NativeToReactUtils.Receiver {
    override fun receive(payload: JSONObject?) {
        payload ?: return
        val reactContext = proxy.mContextReference.get()?.takeIf { it.hasActiveCatalystInstance() } ?: return
        ReactBridgeHelper.emitJsonEvent(reactContext, ReactBridgeEvents.NATIVE_TO_REACT.type, payload)
    }
}
