/*
 * Adapts a bound receiver into a Function2 that runs getCurrentGeolocation on
 * XhsBasicHorizonBridge with a parameter map and a callback. dispatchGetCurrentGeolocation makes
 * that call only after PatchProxy has declined it.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2 and the descriptor, which takes a HashMap and an IXYHorizonBridgeCallback and returns
 * void, match the Function2 type this class implements.
 */
class GetCurrentGeolocationDispatcher(receiver: Any) :
        FunctionReferenceImpl(
                2,
                receiver,
                XhsBasicHorizonBridge::class.java,
                "getCurrentGeolocation",
                "getCurrentGeolocation(Ljava/util/HashMap;Lcom/lorvodex/bridgecore/bridge/IXYHorizonBridgeCallback;)V",
                0), Function2<HashMap<String, Any>, IXYHorizonBridgeCallback, Any?> {
    fun dispatchGetCurrentGeolocation(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, GetCurrentGeolocationDispatcher::class.java,
                        59781)) {
            return
        }
        (this.receiver as XhsBasicHorizonBridge).getCurrentGeolocation(map, callback)
    }

    override fun invoke(p1: HashMap<String, Any>, p2: IXYHorizonBridgeCallback) =
            dispatchGetCurrentGeolocation(p1, p2)
}
