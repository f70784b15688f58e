/*
 * Delegates each invocation to getDotsBaseInfo on the DotsHorizonBridge supplied as o, passing the
 * parameter map unchanged.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

class DotsHorizonBridgeGetDotsBaseInfo(o: Any?) :
    FunctionReferenceImpl(1, o, DotsHorizonBridge::class.java, "getDotsBaseInfo", "getDotsBaseInfo(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0),
    Function1<HashMap<String, Any?>, Any?> {

    override fun invoke(p1: HashMap<String, Any?>): XYHorizonBridgeResult {
        // Returns the XYHorizonBridgeResult the proxy supplies when it is supported, else the
        // bridge's result; a receiver that is not a bridge fails at the cast.
        PatchProxy.proxy1Para(p1, this, DotsHorizonBridgeGetDotsBaseInfo::class.java, 58250).let {
            if (it.isSupported) return it.result as XYHorizonBridgeResult
        }
        return (receiver as DotsHorizonBridge).getDotsBaseInfo(p1)
    }
}
