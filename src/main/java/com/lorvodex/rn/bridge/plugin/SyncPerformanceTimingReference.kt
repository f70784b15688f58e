/*
 * Wraps syncPerformanceTiming of the bridge passed as o in a Function1, so the method can be
 * passed around as a value. PatchProxy is checked on each call before the bridge.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

class SyncPerformanceTimingReference(o: Any): FunctionReferenceImpl(1, o, XhsBasicHorizonBridge::class.java, "syncPerformanceTiming", "syncPerformanceTiming(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0), Function1<HashMap<String, Any>, Any?> {

    override fun invoke(p0: HashMap<String, Any>): XYHorizonBridgeResult {
        val proxy = PatchProxy.proxy1Para(p0, this, SyncPerformanceTimingReference::class.java, 60452)
        // A supported result short-circuits the bridge call.
        if (proxy.isSupported) {
            return proxy.result as XYHorizonBridgeResult;
        }
        return (receiver as XhsBasicHorizonBridge).syncPerformanceTiming(p0)
    }
}
