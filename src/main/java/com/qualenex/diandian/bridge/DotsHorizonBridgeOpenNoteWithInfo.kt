/*
 * Exposes openNoteWithInfo on a DotsHorizonBridge receiver as a single-argument function value
 * over the parameter map.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

class DotsHorizonBridgeOpenNoteWithInfo(o: Any?) :
    FunctionReferenceImpl(1, o, DotsHorizonBridge::class.java, "openNoteWithInfo", "openNoteWithInfo(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0),
    Function1<HashMap<String, Any?>, Any?> {

    override fun invoke(p1: HashMap<String, Any?>): XYHorizonBridgeResult {
        // If the proxy supports the call, its result is returned; otherwise the receiver cast and
        // openNoteWithInfo produce the result.
        PatchProxy.proxy1Para(p1, this, DotsHorizonBridgeOpenNoteWithInfo::class.java, 56607).let {
            if (it.isSupported) return it.result as XYHorizonBridgeResult
        }
        return (receiver as DotsHorizonBridge).openNoteWithInfo(p1)
    }
}
