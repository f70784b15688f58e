/*
 * Packages openNewWebView of a bound DotsHorizonBridge as a Function1 that takes the parameter map
 * and returns its XYHorizonBridgeResult.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

class DotsHorizonBridgeOpenNewWebView(o: Any?) :
    FunctionReferenceImpl(1, o, DotsHorizonBridge::class.java, "openNewWebView", "openNewWebView(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0),
    Function1<HashMap<String, Any?>, Any?> {

    override fun invoke(p1: HashMap<String, Any?>): XYHorizonBridgeResult {
        // The proxy check runs before any bridge work, and a supported result is cast and returned
        // directly.
        PatchProxy.proxy1Para(p1, this, DotsHorizonBridgeOpenNewWebView::class.java, 58137).let {
            if (it.isSupported) return it.result as XYHorizonBridgeResult
        }
        return (receiver as DotsHorizonBridge).openNewWebView(p1)
    }
}
