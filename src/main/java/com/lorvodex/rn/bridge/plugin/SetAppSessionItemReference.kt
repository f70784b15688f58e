/*
 * Presents setAppSessionItem of the bound bridge as a one-argument function. The call order is the
 * PatchProxy check first, then the bridge method only if no supported result came back.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

class SetAppSessionItemReference(o:Any): FunctionReferenceImpl(1, o, XhsBasicHorizonBridge::class.java, "setAppSessionItem", "setAppSessionItem(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0), Function1<HashMap<String, Any>, Any?> {

    override fun invoke(p0: HashMap<String, Any>): XYHorizonBridgeResult {
        val proxy = PatchProxy.proxy1Para(p0, this, SetAppSessionItemReference::class.java, 60556)
        if (proxy.isSupported) {
            return proxy.result as XYHorizonBridgeResult;
        }
        // Its XYHorizonBridgeResult is returned unchanged to the caller.
        return (receiver as XhsBasicHorizonBridge).setAppSessionItem(p0 )
    }
}
