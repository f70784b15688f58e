/*
 * Lets endFrameMonitorScene on an XhsBasicHorizonBridge be called as a Function2 that takes a
 * parameter map and a callback. invoke routes through dispatchEndFrameMonitorScene, so PatchProxy
 * is asked before the bridge.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

class EndFrameMonitorSceneDispatcher(receiver: Any) :
        FunctionReferenceImpl(
                2,
                receiver,
                XhsBasicHorizonBridge::class.java,
                "endFrameMonitorScene",
                "endFrameMonitorScene(Ljava/util/HashMap;Lcom/lorvodex/bridgecore/bridge/IXYHorizonBridgeCallback;)V",
                0), Function2<HashMap<String, Any>, IXYHorizonBridgeCallback, Any?> {
    fun dispatchEndFrameMonitorScene(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        // Returning here skips the bridge, so endFrameMonitorScene is not called and this method
        // does nothing further with the callback.
        if (PatchProxy.proxyVoid2Para(map, callback, this, EndFrameMonitorSceneDispatcher::class.java,
                        59903)) {
            return
        }
        (this.receiver as XhsBasicHorizonBridge).endFrameMonitorScene(map, callback)
    }

    override fun invoke(p1: HashMap<String, Any>, p2: IXYHorizonBridgeCallback) =
            dispatchEndFrameMonitorScene(p1, p2)
}
