/*
 * Binds a DotsHorizonBridge receiver into a one-argument function whose invocation ends in
 * showCollectSuccessToast with the parameter map.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The name and descriptor strings are reference metadata only; invoke calls
 * showCollectSuccessToast directly rather than resolving a method by this name.
 */
class DotsHorizonBridgeDrCollectSuccess(o: Any?) :
    FunctionReferenceImpl(
        1,
        o,
        DotsHorizonBridge::class.java,
        "drCollectSuccess",
        "drCollectSuccess(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;",
        0
    ),
    Function1<HashMap<String, Any?>, Any?> {

    override fun invoke(p1: HashMap<String, Any?>): XYHorizonBridgeResult {
        // When the proxy result is supported it is returned as is, and the bridge is never
        // reached.
        PatchProxy.proxy1Para(
            p1,
            this,
            DotsHorizonBridgeDrCollectSuccess::class.java,
            57985
        ).let {
            if (it.isSupported) return it.result as XYHorizonBridgeResult
        }
        return (receiver as DotsHorizonBridge).showCollectSuccessToast(p1)
    }
}
