/*
 * Exposes the copy method of a DotsHorizonBridge, held as the bound receiver o, as a Function1
 * over the call's parameter map.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

class DotsHorizonBridgeCopy(o: Any?) :
    FunctionReferenceImpl(1, o, DotsHorizonBridge::class.java, "copy", "copy(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0),
    Function1<HashMap<String, Any?>, Any?> {

    override fun invoke(p1: HashMap<String, Any?>): XYHorizonBridgeResult {
        // A supported proxy result short-circuits the call. Otherwise the receiver cast throws if
        // o was null or not a DotsHorizonBridge.
        PatchProxy.proxy1Para(p1, this, DotsHorizonBridgeCopy::class.java, 58089).let {
            if (it.isSupported) return it.result as XYHorizonBridgeResult
        }
        return (receiver as DotsHorizonBridge).copy(p1)
    }
}
