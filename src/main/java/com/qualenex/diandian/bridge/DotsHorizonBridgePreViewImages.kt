/*
 * Binds preViewImages of a DotsHorizonBridge into a Function1, so the parameter map can be handed
 * over as a plain function call.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

class DotsHorizonBridgePreViewImages(o: Any?) :
    FunctionReferenceImpl(1, o, DotsHorizonBridge::class.java, "preViewImages", "preViewImages(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0),
    Function1<HashMap<String, Any?>, Any?> {

    override fun invoke(p1: HashMap<String, Any?>): XYHorizonBridgeResult {
        // The proxy is checked first; the bridge sees the map only when the proxy result is not
        // supported.
        PatchProxy.proxy1Para(p1, this, DotsHorizonBridgePreViewImages::class.java, 58332).let {
            if (it.isSupported) return it.result as XYHorizonBridgeResult
        }
        return (receiver as DotsHorizonBridge).preViewImages(p1)
    }
}
