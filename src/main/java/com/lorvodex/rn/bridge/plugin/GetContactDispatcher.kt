/*
 * Presents getContact on an XhsBasicHorizonBridge as a two-argument function of a parameter map
 * and a callback. dispatchGetContact does the work, and invoke only forwards to it.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

class GetContactDispatcher(receiver: Any) :
        FunctionReferenceImpl(
                2,
                receiver,
                XhsBasicHorizonBridge::class.java,
                "getContact",
                "getContact(Ljava/util/HashMap;Lcom/lorvodex/bridgecore/bridge/IXYHorizonBridgeCallback;)V",
                0), Function2<HashMap<String, Any>, IXYHorizonBridgeCallback, Any?> {
    fun dispatchGetContact(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        // PatchProxy gets the first chance at the call; only a false result lets the bridge's
        // getContact run with the same map and callback.
        if (PatchProxy.proxyVoid2Para(map, callback, this, GetContactDispatcher::class.java, 59809)) {
            return
        }
        (this.receiver as XhsBasicHorizonBridge).getContact(map, callback)
    }

    override fun invoke(p1: HashMap<String, Any>, p2: IXYHorizonBridgeCallback) =
            dispatchGetContact(p1, p2)
}
