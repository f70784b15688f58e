/*
 * Wraps a bound DotsHorizonBridge as a one-argument function whose calls end in shareImagesToXhs
 * with the parameter map.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The name string is reference metadata only; invoke calls shareImagesToXhs directly.
 */
class DotsHorizonBridgeShareToXhs(o: Any?) :
    FunctionReferenceImpl(1, o, DotsHorizonBridge::class.java, "shareToXhs", "shareToXhs(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0),
    Function1<HashMap<String, Any?>, Any?> {

    override fun invoke(p1: HashMap<String, Any?>): XYHorizonBridgeResult {
        // A supported proxy result bypasses the bridge entirely.
        PatchProxy.proxy1Para(p1, this, DotsHorizonBridgeShareToXhs::class.java, 55686).let {
            if (it.isSupported) return it.result as XYHorizonBridgeResult
        }
        return (receiver as DotsHorizonBridge).shareImagesToXhs(p1)
    }
}
