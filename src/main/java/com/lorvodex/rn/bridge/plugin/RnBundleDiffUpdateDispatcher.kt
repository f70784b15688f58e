/*
 * Binds rnBundleDiffUpdate on an XhsBasicHorizonBridge receiver to a two-argument function type
 * that takes a parameter map and a callback, routed through dispatchRnBundleDiffUpdate.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

class RnBundleDiffUpdateDispatcher(receiver: Any) :
        FunctionReferenceImpl(
                2,
                receiver,
                XhsBasicHorizonBridge::class.java,
                "rnBundleDiffUpdate",
                "rnBundleDiffUpdate(Ljava/util/HashMap;Lcom/lorvodex/bridgecore/bridge/IXYHorizonBridgeCallback;)V",
                0), Function2<HashMap<String, Any>, IXYHorizonBridgeCallback, Any?> {
    fun dispatchRnBundleDiffUpdate(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        // PatchProxy is asked first, and a true result stops here. A false result passes the
        // unchanged arguments to the bridge, and the cast throws for a receiver of any other type.
        if (PatchProxy.proxyVoid2Para(map, callback, this, RnBundleDiffUpdateDispatcher::class.java,
                        59873)) {
            return
        }
        (this.receiver as XhsBasicHorizonBridge).rnBundleDiffUpdate(map, callback)
    }

    override fun invoke(p1: HashMap<String, Any>, p2: IXYHorizonBridgeCallback) =
            dispatchRnBundleDiffUpdate(p1, p2)
}
