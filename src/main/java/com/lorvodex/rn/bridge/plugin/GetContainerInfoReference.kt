/*
 * Wraps getContainerInfo of the bound bridge as a one-argument function reference whose invoke
 * returns an XYHorizonBridgeResult.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1, receiver o, owner class, name and JVM descriptor are handed to FunctionReferenceImpl,
 * which uses them for equality and string form.
 */
class GetContainerInfoReference(o:Any): FunctionReferenceImpl(1, o, XhsBasicHorizonBridge::class.java, "getContainerInfo", "getContainerInfo(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0), Function1<HashMap<String, Any>, Any?> {

    override fun invoke(p0: HashMap<String, Any>): XYHorizonBridgeResult {
        val proxy = PatchProxy.proxy1Para(p0, this, GetContainerInfoReference::class.java, 60385)
        if (proxy.isSupported) {
            return proxy.result as XYHorizonBridgeResult;
        }
        return (receiver as XhsBasicHorizonBridge).getContainerInfo(p0 )
    }
}
