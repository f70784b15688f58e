package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Named saveCalendarEvent for reflection and equality, like the call it makes.
 */
class SaveCalendarEventReference(o: Any): FunctionReferenceImpl(1, o, XhsBasicHorizonBridge::class.java, "saveCalendarEvent", "saveCalendarEvent(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0), Function1<HashMap<String, Any>, Any?> {

    override fun invoke(p0: HashMap<String, Any>): XYHorizonBridgeResult {
        val proxy = PatchProxy.proxy1Para(p0, this, SaveCalendarEventReference::class.java, 60707)
        // A supported patch returns early, so saveCalendarEvent is skipped.
        if (proxy.isSupported) {
            return proxy.result as XYHorizonBridgeResult;
        }
        return (receiver as XhsBasicHorizonBridge).saveCalendarEvent(p0)
    }
}
