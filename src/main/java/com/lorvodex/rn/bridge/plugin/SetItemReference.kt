/*
 * Forwards Function1 calls to setItem on a bridge object, after giving PatchProxy.proxy1Para the
 * argument map and a chance to return its own result.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

class SetItemReference(o:Any): FunctionReferenceImpl(1, o, XhsBasicHorizonBridge::class.java, "setItem", "setItem(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0), Function1<HashMap<String, Any>, Any?> {

    override fun invoke(p0: HashMap<String, Any>): XYHorizonBridgeResult {
        val proxy = PatchProxy.proxy1Para(p0, this, SetItemReference::class.java, 60391)
        // When supported, setItem is never invoked for this call.
        if (proxy.isSupported) {
            return proxy.result as XYHorizonBridgeResult;
        }
        return (receiver as XhsBasicHorizonBridge).setItem(p0 )
    }
}
