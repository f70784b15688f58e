/*
 * Presents writeJSErrorMessage of a bridge as a one-argument function reference, with PatchProxy
 * able to supply the result in place of the bridge call.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The reference name is writeJSErrorMessage, spelled as the bridge method is and not as this class
 * name.
 */
class WriteJsErrorMessageReference(o:Any): FunctionReferenceImpl(1, o, XhsBasicHorizonBridge::class.java, "writeJSErrorMessage", "writeJSErrorMessage(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0), Function1<HashMap<String, Any>, Any?> {

    override fun invoke(p0: HashMap<String, Any>): XYHorizonBridgeResult {
        val proxy = PatchProxy.proxy1Para(p0, this, WriteJsErrorMessageReference::class.java, 60338)
        if (proxy.isSupported) {
            return proxy.result as XYHorizonBridgeResult;
        }
        return (receiver as XhsBasicHorizonBridge).writeJSErrorMessage(p0 )
    }
}
