/*
 * Adapts getAppSessionItem on a bridge into a Function1 that takes the argument map. PatchProxy
 * gets the first chance to answer each call, and the bridge method runs only when it does not.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

class GetAppSessionItemReference(o:Any): FunctionReferenceImpl(1, o, XhsBasicHorizonBridge::class.java, "getAppSessionItem", "getAppSessionItem(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0), Function1<HashMap<String, Any>, Any?> {

    override fun invoke(p0: HashMap<String, Any>): XYHorizonBridgeResult {
        val proxy = PatchProxy.proxy1Para(p0, this, GetAppSessionItemReference::class.java, 60589)
        if (proxy.isSupported) {
            return proxy.result as XYHorizonBridgeResult;
        }
        // The map is passed on unchanged to getAppSessionItem.
        return (receiver as XhsBasicHorizonBridge).getAppSessionItem(p0 )
    }
}
