/*
 * Makes requestAppPermission on an XhsBasicHorizonBridge callable as a Function2 of a parameter
 * map and a callback. invoke hands off to dispatchRequestAppPermission, which checks PatchProxy
 * before the bridge.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

class RequestAppPermissionDispatcher(receiver: Any) :
        FunctionReferenceImpl(
                2,
                receiver,
                XhsBasicHorizonBridge::class.java,
                "requestAppPermission",
                "requestAppPermission(Ljava/util/HashMap;Lcom/lorvodex/bridgecore/bridge/IXYHorizonBridgeCallback;)V",
                0), Function2<HashMap<String, Any>, IXYHorizonBridgeCallback, Any?> {
    fun dispatchRequestAppPermission(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        // On true the method returns at once and requestAppPermission is skipped. On false the
        // receiver, cast to the bridge, gets the same map and callback.
        if (PatchProxy.proxyVoid2Para(map, callback, this, RequestAppPermissionDispatcher::class.java,
                        59812)) {
            return
        }
        (this.receiver as XhsBasicHorizonBridge).requestAppPermission(map,
                callback)
    }

    override fun invoke(p1: HashMap<String, Any>, p2: IXYHorizonBridgeCallback) =
            dispatchRequestAppPermission(p1, p2)
}
