/*
 * Adapts an XhsBasicHorizonBridge receiver into a Function2 that runs startFrameMonitorScene with
 * a parameter map and a callback. invoke delegates to dispatchStartFrameMonitorScene, which
 * consults PatchProxy first.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

class StartFrameMonitorSceneDispatcher(receiver: Any) :
        FunctionReferenceImpl(
                2,
                receiver,
                XhsBasicHorizonBridge::class.java,
                "startFrameMonitorScene",
                "startFrameMonitorScene(Ljava/util/HashMap;Lcom/lorvodex/bridgecore/bridge/IXYHorizonBridgeCallback;)V",
                0), Function2<HashMap<String, Any>, IXYHorizonBridgeCallback, Any?> {
    fun dispatchStartFrameMonitorScene(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        // A true answer ends the call without touching the bridge. Only on false is the receiver
        // cast to XhsBasicHorizonBridge, and the cast throws ClassCastException for any other
        // type.
        if (PatchProxy.proxyVoid2Para(map, callback, this, StartFrameMonitorSceneDispatcher::class.java,
                        59898)) {
            return
        }
        (this.receiver as XhsBasicHorizonBridge).startFrameMonitorScene(map,
                callback)
    }

    override fun invoke(p1: HashMap<String, Any>, p2: IXYHorizonBridgeCallback) =
            dispatchStartFrameMonitorScene(p1, p2)
}
