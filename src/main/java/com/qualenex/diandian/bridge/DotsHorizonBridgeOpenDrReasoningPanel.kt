/*
 * Forwards a parameter map to openDrReasoningPanel on the DotsHorizonBridge bound as o, packaged
 * as a Function1.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * o becomes the receiver that invoke later casts, so it must be a DotsHorizonBridge.
 */
class DotsHorizonBridgeOpenDrReasoningPanel(o: Any?) :
    FunctionReferenceImpl(1, o, DotsHorizonBridge::class.java, "openDrReasoningPanel", "openDrReasoningPanel(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0),
    Function1<HashMap<String, Any?>, Any?> {

    override fun invoke(p1: HashMap<String, Any?>): XYHorizonBridgeResult {
        // The bridge runs only when the proxy result is not supported.
        PatchProxy.proxy1Para(p1, this, DotsHorizonBridgeOpenDrReasoningPanel::class.java, 56249).let {
            if (it.isSupported) return it.result as XYHorizonBridgeResult
        }
        return (receiver as DotsHorizonBridge).openDrReasoningPanel(p1)
    }
}
