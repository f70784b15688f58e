/*
 * Wraps an XhsBasicHorizonBridge receiver as a Function2, so getDeviceMetrics can be called with a
 * parameter map and a callback. invoke forwards to dispatchGetDeviceMetrics, which tries
 * PatchProxy first.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

class GetDeviceMetricsDispatcher(receiver: Any) :
        FunctionReferenceImpl(
                2,
                receiver,
                XhsBasicHorizonBridge::class.java,
                "getDeviceMetrics",
                "getDeviceMetrics(Ljava/util/HashMap;Lcom/lorvodex/bridgecore/bridge/IXYHorizonBridgeCallback;)V",
                0), Function2<HashMap<String, Any>, IXYHorizonBridgeCallback, Any?> {
    /**
     * Both arguments pass unchanged to the bridge, and the receiver must be an
     * XhsBasicHorizonBridge or the cast throws ClassCastException.
     */
    fun dispatchGetDeviceMetrics(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        // A true result ends the call here, so map and callback are not passed on to the bridge.
        if (PatchProxy.proxyVoid2Para(map, callback, this, GetDeviceMetricsDispatcher::class.java, 59767)) {
            return
        }
        (this.receiver as XhsBasicHorizonBridge).getDeviceMetrics(map, callback)
    }

    /**
     * Yields the Unit returned by the dispatch method.
     */
    override fun invoke(p1: HashMap<String, Any>, p2: IXYHorizonBridgeCallback) =
            dispatchGetDeviceMetrics(p1, p2)
}
