/*
 * Binds getXhsLogUrl of a bridge to a one-argument function reference. A PatchProxy result, when
 * supported, replaces the bridge call entirely.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function1 wrapper over getXhsLogUrl on the bound bridge.
 */
class GetXhsLogUrlReference(o: Any): FunctionReferenceImpl(1, o, XhsBasicHorizonBridge::class.java, "getXhsLogUrl", "getXhsLogUrl(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0), Function1<HashMap<String, Any>, Any?> {

    /**
     * The map reaches getXhsLogUrl as given.
     */
    override fun invoke(p0: HashMap<String, Any>): XYHorizonBridgeResult {
        val proxy = PatchProxy.proxy1Para(p0, this, GetXhsLogUrlReference::class.java, 60683)
        if (proxy.isSupported) {
            // The cast trusts that a supported result is an XYHorizonBridgeResult, and anything
            // else throws here.
            return proxy.result as XYHorizonBridgeResult;
        }
        // Casting receiver checks o's type only now, on call.
        return (receiver as XhsBasicHorizonBridge).getXhsLogUrl(p0)
    }
}
