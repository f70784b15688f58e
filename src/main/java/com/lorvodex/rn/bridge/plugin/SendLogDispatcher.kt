/*
 * Turns XhsBasicHorizonBridge.sendLog into a Function2 over a parameter map and a callback, with
 * invoke calling dispatchSendLog.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

class SendLogDispatcher(receiver: Any) :
        FunctionReferenceImpl(
                2,
                receiver,
                XhsBasicHorizonBridge::class.java,
                "sendLog",
                "sendLog(Ljava/util/HashMap;Lcom/lorvodex/bridgecore/bridge/IXYHorizonBridgeCallback;)V",
                0), Function2<HashMap<String, Any>, IXYHorizonBridgeCallback, Any?> {
    fun dispatchSendLog(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        // If proxyVoid2Para returns true, sendLog is not reached. Otherwise the receiver given to
        // the constructor is cast to the bridge and receives both arguments.
        if (PatchProxy.proxyVoid2Para(map, callback, this, SendLogDispatcher::class.java, 59791)) {
            return
        }
        (this.receiver as XhsBasicHorizonBridge).sendLog(map, callback)
    }

    /**
     * Returns Unit, which fits the Any? result of Function2.
     */
    override fun invoke(p1: HashMap<String, Any>, p2: IXYHorizonBridgeCallback) =
            dispatchSendLog(p1, p2)
}
