/*
 * Holds a DotsHorizonBridge as receiver and forwards a parameter map to its getDotsUserInfo each
 * time the function is invoked.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 and the descriptor string describe the referenced method's single HashMap argument and
 * its XYHorizonBridgeResult return.
 */
class DotsHorizonBridgeGetDotsUserInfo(o: Any?) :
    FunctionReferenceImpl(1, o, DotsHorizonBridge::class.java, "getDotsUserInfo", "getDotsUserInfo(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0),
    Function1<HashMap<String, Any?>, Any?> {

    override fun invoke(p1: HashMap<String, Any?>): XYHorizonBridgeResult {
        PatchProxy.proxy1Para(p1, this, DotsHorizonBridgeGetDotsUserInfo::class.java, 55441).let {
            if (it.isSupported) return it.result as XYHorizonBridgeResult
        }
        return (receiver as DotsHorizonBridge).getDotsUserInfo(p1)
    }
}
