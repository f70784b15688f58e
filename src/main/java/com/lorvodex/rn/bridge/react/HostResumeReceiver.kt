package com.lorvodex.rn.bridge.react

import com.lorvodex.rn.bridge.ReactBridgeEvents
import com.lorvodex.rn.bridge.ReactBridgeHelper
import com.lorvodex.rn.common.NativeToReactUtils
import org.json.JSONObject

/**
 * The proxy's receiver of native-to-React payloads (registered on host resume), emitted as XhsReactJSBridgeModule's
 * receiver does.
 */
class HostResumeReceiver(private val proxy: XhsOldRnV2BridgeProxy) : NativeToReactUtils.Receiver {
    override fun receive(payload: JSONObject?) {
        payload ?: return
        val reactContext = proxy.mContextReference.get()?.takeIf { it.hasActiveCatalystInstance() } ?: return
        ReactBridgeHelper.emitJsonEvent(reactContext, ReactBridgeEvents.NATIVE_TO_REACT.type, payload)
    }
}
