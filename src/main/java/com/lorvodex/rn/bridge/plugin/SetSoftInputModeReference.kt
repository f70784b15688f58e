/*
 * Exposes setSoftInputMode of a bridge as a function reference taking a HashMap. Each invocation
 * returns either PatchProxy's supported result or the bridge's own answer.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 matches the single map parameter that invoke takes.
 */
class SetSoftInputModeReference(o:Any): FunctionReferenceImpl(1, o, XhsBasicHorizonBridge::class.java, "setSoftInputMode", "setSoftInputMode(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0), Function1<HashMap<String, Any>, Any?> {

    override fun invoke(p0: HashMap<String, Any>): XYHorizonBridgeResult {
        val proxy = PatchProxy.proxy1Para(p0, this, SetSoftInputModeReference::class.java, 60519)
        if (proxy.isSupported) {
            return proxy.result as XYHorizonBridgeResult;
        }
        return (receiver as XhsBasicHorizonBridge).setSoftInputMode(p0 )
    }
}
