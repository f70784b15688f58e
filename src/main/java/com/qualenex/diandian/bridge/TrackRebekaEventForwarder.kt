/*
 * Wraps a DotsHorizonBridge receiver as a two-argument function that forwards a parameter map and
 * a callback to trackRebekaEvent. The arguments pass through unchanged, and replying through the
 * callback is up to that bridge method. A null or foreign receiver makes the cast throw.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.internal.FunctionReferenceImpl

class TrackRebekaEventForwarder(receiver: Any?) :
    FunctionReferenceImpl(2, receiver, DotsHorizonBridge::class.java, "trackRebekaEvent", "trackRebekaEvent(Ljava/util/HashMap;Lcom/lorvodex/bridgecore/bridge/IXYHorizonBridgeCallback;)V", 0),
    Function2<HashMap<String, Any?>, IXYHorizonBridgeCallback, Any?> {
    fun forwardTrackRebekaEvent(map: HashMap<String, Any?>, iXYHorizonBridgeCallback: IXYHorizonBridgeCallback) {
        // When PatchProxy reports the call handled, return before trackRebekaEvent is reached.
        if (PatchProxy.proxyVoid2Para(map, iXYHorizonBridgeCallback, this, TrackRebekaEventForwarder::class.java, 55333)) {
            return
        }
        (receiver as DotsHorizonBridge).trackRebekaEvent(map, iXYHorizonBridgeCallback)
    }

    override fun invoke(map: HashMap<String, Any?>, iXYHorizonBridgeCallback: IXYHorizonBridgeCallback) {
        forwardTrackRebekaEvent(map, iXYHorizonBridgeCallback)
    }
}
