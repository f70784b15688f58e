/*
 * Turns getAppVersion on a bound DotsHorizonBridge into a Function1, so a parameter map can be
 * passed to it like any function value.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

class DotsHorizonBridgeGetAppVersion(o: Any?) :
    FunctionReferenceImpl(1, o, DotsHorizonBridge::class.java, "getAppVersion", "getAppVersion(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0),
    Function1<HashMap<String, Any?>, Any?> {

    override fun invoke(p1: HashMap<String, Any?>): XYHorizonBridgeResult {
        // The proxy is consulted first with this wrapper's class and key; only an unsupported
        // result lets the call fall through to the bridge.
        PatchProxy.proxy1Para(p1, this, DotsHorizonBridgeGetAppVersion::class.java, 55912).let {
            if (it.isSupported) return it.result as XYHorizonBridgeResult
        }
        return (receiver as DotsHorizonBridge).getAppVersion(p1)
    }
}
