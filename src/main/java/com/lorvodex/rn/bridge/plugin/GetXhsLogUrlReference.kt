package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The reflective name says getXhsLogUrl, while invoke calls getSessionId. Only getSessionId runs.
 */
class GetXhsLogUrlReference(o: Any): FunctionReferenceImpl(1, o, XhsBasicHorizonBridge::class.java, "getXhsLogUrl", "getXhsLogUrl(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0), Function1<HashMap<String, Any?>, XYHorizonBridgeResult> {

    /**
     * Accepts null map values, and they reach getSessionId as given.
     */
    override fun invoke(p0: HashMap<String, Any?>): XYHorizonBridgeResult {
        val proxy = PatchProxy.proxy1Para(p0, this, GetXhsLogUrlReference::class.java, 60683)
        if (proxy.isSupported) {
            return proxy.result as XYHorizonBridgeResult;
        }
        return (receiver as XhsBasicHorizonBridge).getSessionId(p0)
    }
}
