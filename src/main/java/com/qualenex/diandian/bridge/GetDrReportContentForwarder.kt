/*
 * Wraps a DotsHorizonBridge receiver as a two-argument function that passes a parameter map and a
 * callback to getDrReportContent, which must answer the callback. Nothing is done here beyond
 * forwarding. A receiver that is null or not a DotsHorizonBridge makes the cast throw.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.internal.FunctionReferenceImpl

class GetDrReportContentForwarder(receiver: Any?) :
    FunctionReferenceImpl(2, receiver, DotsHorizonBridge::class.java, "getDrReportContent", "getDrReportContent(Ljava/util/HashMap;Lcom/lorvodex/bridgecore/bridge/IXYHorizonBridgeCallback;)V", 0),
    Function2<HashMap<String, Any?>, IXYHorizonBridgeCallback, Any?> {
    fun forwardGetDrReportContent(map: HashMap<String, Any?>, iXYHorizonBridgeCallback: IXYHorizonBridgeCallback) {
        // A true result from PatchProxy ends the call early, so getDrReportContent is skipped and
        // the callback is left unanswered by this path.
        if (PatchProxy.proxyVoid2Para(map, iXYHorizonBridgeCallback, this, GetDrReportContentForwarder::class.java, 56855)) {
            return
        }
        (receiver as DotsHorizonBridge).getDrReportContent(map, iXYHorizonBridgeCallback)
    }

    override fun invoke(map: HashMap<String, Any?>, iXYHorizonBridgeCallback: IXYHorizonBridgeCallback) {
        forwardGetDrReportContent(map, iXYHorizonBridgeCallback)
    }
}
