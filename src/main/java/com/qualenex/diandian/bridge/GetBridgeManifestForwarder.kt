/*
 * Wraps a DotsHorizonBridge receiver as a two-argument function that passes a parameter map and a
 * callback straight to getBridgeManifest. This class never answers the callback itself; replying
 * is left to the bridge method. A null receiver, or one of another type, makes the cast throw.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.internal.FunctionReferenceImpl

class GetBridgeManifestForwarder(receiver: Any?) :
    FunctionReferenceImpl(2, receiver, DotsHorizonBridge::class.java, "getBridgeManifest", "getBridgeManifest(Ljava/util/HashMap;Lcom/lorvodex/bridgecore/bridge/IXYHorizonBridgeCallback;)V", 0),
    Function2<HashMap<String, Any?>, IXYHorizonBridgeCallback, Any?> {
    fun forwardGetBridgeManifest(map: HashMap<String, Any?>, iXYHorizonBridgeCallback: IXYHorizonBridgeCallback) {
        // When PatchProxy reports the call as handled, return here so the bridge method never runs
        // and the callback is not passed on.
        if (PatchProxy.proxyVoid2Para(map, iXYHorizonBridgeCallback, this, GetBridgeManifestForwarder::class.java, 55601)) {
            return
        }
        (receiver as DotsHorizonBridge).getBridgeManifest(map, iXYHorizonBridgeCallback)
    }

    override fun invoke(map: HashMap<String, Any?>, iXYHorizonBridgeCallback: IXYHorizonBridgeCallback) {
        forwardGetBridgeManifest(map, iXYHorizonBridgeCallback)
    }
}
