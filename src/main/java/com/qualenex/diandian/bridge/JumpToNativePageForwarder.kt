/*
 * Wraps a DotsHorizonBridge receiver as a two-argument function that forwards a parameter map and
 * a callback to jumpToNativePage. Any reply through the callback comes from that bridge method,
 * not from here. A null or foreign receiver makes the cast throw.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.internal.FunctionReferenceImpl

class JumpToNativePageForwarder(receiver: Any?) :
    FunctionReferenceImpl(2, receiver, DotsHorizonBridge::class.java, "jumpToNativePage", "jumpToNativePage(Ljava/util/HashMap;Lcom/lorvodex/bridgecore/bridge/IXYHorizonBridgeCallback;)V", 0),
    Function2<HashMap<String, Any?>, IXYHorizonBridgeCallback, Any?> {
    fun forwardJumpToNativePage(map: HashMap<String, Any?>, iXYHorizonBridgeCallback: IXYHorizonBridgeCallback) {
        // If PatchProxy says it handled the call, return before reaching jumpToNativePage, so no
        // page jump is attempted here.
        if (PatchProxy.proxyVoid2Para(map, iXYHorizonBridgeCallback, this, JumpToNativePageForwarder::class.java, 56396)) {
            return
        }
        (receiver as DotsHorizonBridge).jumpToNativePage(map, iXYHorizonBridgeCallback)
    }

    override fun invoke(map: HashMap<String, Any?>, iXYHorizonBridgeCallback: IXYHorizonBridgeCallback) {
        forwardJumpToNativePage(map, iXYHorizonBridgeCallback)
    }
}
