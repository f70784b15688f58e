/*
 * Wraps a DotsHorizonBridge receiver as a two-argument function that forwards a parameter map and
 * a callback to setShareInfo. This class adds no checks on the map's contents, and answering the
 * callback is up to the bridge method. A null or foreign receiver makes the cast throw.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.internal.FunctionReferenceImpl

class SetShareInfoForwarder(receiver: Any?) :
    FunctionReferenceImpl(2, receiver, DotsHorizonBridge::class.java, "setShareInfo", "setShareInfo(Ljava/util/HashMap;Lcom/lorvodex/bridgecore/bridge/IXYHorizonBridgeCallback;)V", 0),
    Function2<HashMap<String, Any?>, IXYHorizonBridgeCallback, Any?> {
    fun forwardSetShareInfo(map: HashMap<String, Any?>, iXYHorizonBridgeCallback: IXYHorizonBridgeCallback) {
        // A true result from PatchProxy ends the call here, so setShareInfo is skipped.
        if (PatchProxy.proxyVoid2Para(map, iXYHorizonBridgeCallback, this, SetShareInfoForwarder::class.java, 55298)) {
            return
        }
        (receiver as DotsHorizonBridge).setShareInfo(map, iXYHorizonBridgeCallback)
    }

    override fun invoke(map: HashMap<String, Any?>, iXYHorizonBridgeCallback: IXYHorizonBridgeCallback) {
        forwardSetShareInfo(map, iXYHorizonBridgeCallback)
    }
}
