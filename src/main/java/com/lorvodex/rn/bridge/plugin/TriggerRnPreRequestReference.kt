/*
 * Binds triggerRnPreRequest to a bridge object as a Function1 reference. invoke consults
 * PatchProxy.proxy1Para and, only when it reports no support, calls the bridge and returns its
 * result.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 matches Function1. The same argument map is handed to triggerRnPreRequest on the
 * bound bridge.
 */
class TriggerRnPreRequestReference(o:Any): FunctionReferenceImpl(1, o, XhsBasicHorizonBridge::class.java, "triggerRnPreRequest", "triggerRnPreRequest(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0), Function1<HashMap<String, Any>, Any?> {

    override fun invoke(p0: HashMap<String, Any>): XYHorizonBridgeResult {
        val proxy = PatchProxy.proxy1Para(p0, this, TriggerRnPreRequestReference::class.java, 60411)
        if (proxy.isSupported) {
            // A supported result is cast to XYHorizonBridgeResult, and a result of any other type
            // throws ClassCastException.
            return proxy.result as XYHorizonBridgeResult;
        }
        return (receiver as XhsBasicHorizonBridge).triggerRnPreRequest(p0 )
    }
}
