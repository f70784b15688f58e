/*
 * Exposes XhsBasicHorizonBridge.removeCalendarEvent as a one-argument function from a parameter
 * map to an XYHorizonBridgeResult, and lets PatchProxy answer first.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The reference details give arity 1 and a descriptor that takes a HashMap and returns
 * XYHorizonBridgeResult, matching invoke below.
 */
class RemoveCalendarEventFunction(receiver: Any) : FunctionReferenceImpl(1,
        receiver, XhsBasicHorizonBridge::class.java, "removeCalendarEvent",
        "removeCalendarEvent(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;",
        0), Function1<HashMap<String, Any>, Any?> {
    override fun invoke(p1: HashMap<String, Any>): XYHorizonBridgeResult {
        val patchProxyResult = PatchProxy.proxy1Para(p1, this, RemoveCalendarEventFunction::class.java,
                59986)
        // The bridge call runs only when isSupported is false.
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as XYHorizonBridgeResult
        } else {
            (this.receiver as XhsBasicHorizonBridge).removeCalendarEvent(p1)
        }
    }
}
