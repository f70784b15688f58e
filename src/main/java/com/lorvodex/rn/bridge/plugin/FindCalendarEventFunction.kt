/*
 * Turns XhsBasicHorizonBridge.findCalendarEvent into a Function1 from a parameter map to an
 * XYHorizonBridgeResult, with PatchProxy checked on every invoke before the bridge.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

class FindCalendarEventFunction(receiver: Any) : FunctionReferenceImpl(1,
        receiver, XhsBasicHorizonBridge::class.java, "findCalendarEvent",
        "findCalendarEvent(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;",
        0), Function1<HashMap<String, Any>, Any?> {
    /**
     * The return type narrows the Any? of Function1 to XYHorizonBridgeResult. A supported proxy
     * result is cast to that type; otherwise the receiver is cast to the bridge.
     */
    override fun invoke(p1: HashMap<String, Any>): XYHorizonBridgeResult {
        val patchProxyResult = PatchProxy.proxy1Para(p1, this, FindCalendarEventFunction::class.java,
                59954)
        return if (patchProxyResult.isSupported) {
            patchProxyResult.result as XYHorizonBridgeResult
        } else {
            (this.receiver as XhsBasicHorizonBridge).findCalendarEvent(p1)
        }
    }
}
