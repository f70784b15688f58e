/*
 * Wraps a DotsHorizonBridge receiver as a two-argument function that forwards a parameter map and
 * a callback to trackCustomEvent. Nothing is validated or recorded here, and the bridge method is
 * responsible for any callback reply. A receiver that is null or not a DotsHorizonBridge makes the
 * cast throw.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.internal.FunctionReferenceImpl

class TrackCustomEventForwarder(receiver: Any?) :
    FunctionReferenceImpl(2, receiver, DotsHorizonBridge::class.java, "trackCustomEvent", "trackCustomEvent(Ljava/util/HashMap;Lcom/lorvodex/bridgecore/bridge/IXYHorizonBridgeCallback;)V", 0),
    Function2<HashMap<String, Any?>, IXYHorizonBridgeCallback, Any?> {
    fun forwardTrackCustomEvent(map: HashMap<String, Any?>, iXYHorizonBridgeCallback: IXYHorizonBridgeCallback) {
        // A true result from PatchProxy returns early, so trackCustomEvent never runs for this
        // call.
        if (PatchProxy.proxyVoid2Para(map, iXYHorizonBridgeCallback, this, TrackCustomEventForwarder::class.java, 56808)) {
            return
        }
        (receiver as DotsHorizonBridge).trackCustomEvent(map, iXYHorizonBridgeCallback)
    }

    override fun invoke(map: HashMap<String, Any?>, iXYHorizonBridgeCallback: IXYHorizonBridgeCallback) {
        forwardTrackCustomEvent(map, iXYHorizonBridgeCallback)
    }
}
