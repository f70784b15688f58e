/*
 * Wraps a receiver as a one-argument function that returns the XYHorizonBridgeResult of
 * getDeviceInfo for a parameter map, unless PatchProxy supplies a result first.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

class DeviceInfoFunction(receiver: Any) : FunctionReferenceImpl(1,
        receiver, XhsBasicHorizonBridge::class.java, "getDeviceInfo",
        "getDeviceInfo(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;",
        0), Function1<HashMap<String, Any>, Any?> {
    override fun invoke(p1: HashMap<String, Any>): XYHorizonBridgeResult {
        val patchProxyResult = PatchProxy.proxy1Para(p1, this, DeviceInfoFunction::class.java,
                59940)
        // An isSupported result replaces the bridge call, and its value must be a non-null
        // XYHorizonBridgeResult or the cast throws.
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as XYHorizonBridgeResult
        } else {
            (this.receiver as XhsBasicHorizonBridge).getDeviceInfo(p1)
        }
    }
}
