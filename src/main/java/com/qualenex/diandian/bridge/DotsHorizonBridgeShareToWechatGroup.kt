/*
 * Turns shareToWechatGroup of a bound DotsHorizonBridge into a Function1 over the request's
 * parameter map.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

class DotsHorizonBridgeShareToWechatGroup(o: Any?) :
    FunctionReferenceImpl(1, o, DotsHorizonBridge::class.java, "shareToWechatGroup", "shareToWechatGroup(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0),
    Function1<HashMap<String, Any?>, Any?> {

    override fun invoke(p1: HashMap<String, Any?>): XYHorizonBridgeResult {
        // A supported proxy result is returned as the XYHorizonBridgeResult. Otherwise the
        // receiver must be a DotsHorizonBridge, or the cast throws.
        PatchProxy.proxy1Para(p1, this, DotsHorizonBridgeShareToWechatGroup::class.java, 57823).let {
            if (it.isSupported) return it.result as XYHorizonBridgeResult
        }
        return (receiver as DotsHorizonBridge).shareToWechatGroup(p1)
    }
}
