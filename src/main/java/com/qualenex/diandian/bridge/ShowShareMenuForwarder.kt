/*
 * Wraps a DotsHorizonBridge receiver as a two-argument function that forwards a parameter map and
 * a callback to showShareMenu. This class does not inspect the map, and answering the callback is
 * left to the bridge method. A null or foreign receiver makes the cast throw.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.internal.FunctionReferenceImpl

class ShowShareMenuForwarder(receiver: Any?) :
    FunctionReferenceImpl(2, receiver, DotsHorizonBridge::class.java, "showShareMenu", "showShareMenu(Ljava/util/HashMap;Lcom/lorvodex/bridgecore/bridge/IXYHorizonBridgeCallback;)V", 0),
    Function2<HashMap<String, Any?>, IXYHorizonBridgeCallback, Any?> {
    fun forwardShowShareMenu(map: HashMap<String, Any?>, iXYHorizonBridgeCallback: IXYHorizonBridgeCallback) {
        // If PatchProxy reports the call handled, return at once and never reach showShareMenu.
        if (PatchProxy.proxyVoid2Para(map, iXYHorizonBridgeCallback, this, ShowShareMenuForwarder::class.java, 56084)) {
            return
        }
        (receiver as DotsHorizonBridge).showShareMenu(map, iXYHorizonBridgeCallback)
    }

    override fun invoke(map: HashMap<String, Any?>, iXYHorizonBridgeCallback: IXYHorizonBridgeCallback) {
        forwardShowShareMenu(map, iXYHorizonBridgeCallback)
    }
}
