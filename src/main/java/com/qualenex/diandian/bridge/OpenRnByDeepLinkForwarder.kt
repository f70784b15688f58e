/*
 * Wraps a DotsHorizonBridge receiver as a two-argument function that forwards a parameter map and
 * a callback to openRnByDeepLink. The callback is handed over untouched, so answering it is up to
 * that bridge method. A receiver that is null or not a DotsHorizonBridge makes the cast throw.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.internal.FunctionReferenceImpl

class OpenRnByDeepLinkForwarder(receiver: Any?) :
    FunctionReferenceImpl(2, receiver, DotsHorizonBridge::class.java, "openRnByDeepLink", "openRnByDeepLink(Ljava/util/HashMap;Lcom/lorvodex/bridgecore/bridge/IXYHorizonBridgeCallback;)V", 0),
    Function2<HashMap<String, Any?>, IXYHorizonBridgeCallback, Any?> {
    fun forwardOpenRnByDeepLink(map: HashMap<String, Any?>, iXYHorizonBridgeCallback: IXYHorizonBridgeCallback) {
        // Return early when PatchProxy reports the call handled. The deep-link method is then
        // never reached.
        if (PatchProxy.proxyVoid2Para(map, iXYHorizonBridgeCallback, this, OpenRnByDeepLinkForwarder::class.java, 58454)) {
            return
        }
        (receiver as DotsHorizonBridge).openRnByDeepLink(map, iXYHorizonBridgeCallback)
    }

    override fun invoke(map: HashMap<String, Any?>, iXYHorizonBridgeCallback: IXYHorizonBridgeCallback) {
        forwardOpenRnByDeepLink(map, iXYHorizonBridgeCallback)
    }
}
