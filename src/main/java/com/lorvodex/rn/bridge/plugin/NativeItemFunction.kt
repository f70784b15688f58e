/*
 * Wraps a receiver as a Function1 that takes a parameter map and returns the XYHorizonBridgeResult
 * of XhsBasicHorizonBridge.getABFlag, or a result that PatchProxy supplies.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

class NativeItemFunction(receiver: Any) : FunctionReferenceImpl(1,
        receiver, XhsBasicHorizonBridge::class.java, "getABFlag",
        "getABFlag(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;",
        0),
        Function1<HashMap<String, Any>, Any?> {
    override fun invoke(p1: HashMap<String, Any>): XYHorizonBridgeResult {
        val patchProxyResult = PatchProxy.proxy1Para(p1, this, NativeItemFunction::class.java,
                60011)
        // When isSupported is true, the bridge is not called and the proxy's result is returned;
        // that result must be a non-null XYHorizonBridgeResult.
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as XYHorizonBridgeResult
        } else {
            (this.receiver as XhsBasicHorizonBridge).getABFlag(p1)
        }
    }
}
