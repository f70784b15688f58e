/*
 * Makes removeItem on a bridge callable as a Function1 of the argument map, with PatchProxy
 * consulted before every forwarded call.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

class RemoveItemReference(o:Any): FunctionReferenceImpl(1, o, XhsBasicHorizonBridge::class.java, "removeItem", "removeItem(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0), Function1<HashMap<String, Any>, Any?> {

    override fun invoke(p0: HashMap<String, Any>): XYHorizonBridgeResult {
        val proxy = PatchProxy.proxy1Para(p0, this, RemoveItemReference::class.java, 60609)
        if (proxy.isSupported) {
            return proxy.result as XYHorizonBridgeResult;
        }
        // If o is not an XhsBasicHorizonBridge, this cast throws ClassCastException on each call
        // rather than at construction.
        return (receiver as XhsBasicHorizonBridge).removeItem(p0 )
    }
}
