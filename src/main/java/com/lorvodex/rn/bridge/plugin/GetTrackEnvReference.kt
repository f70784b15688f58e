/*
 * Delegates calls made through a Function1 reference to getTrackEnv on the bridge object given at
 * construction, unless PatchProxy answers first.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function1 wrapper over getTrackEnv on the bound bridge.
 */
class GetTrackEnvReference(o: Any): FunctionReferenceImpl(1, o, XhsBasicHorizonBridge::class.java, "getTrackEnv", "getTrackEnv(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0), Function1<HashMap<String, Any>, Any?> {

    override fun invoke(p0: HashMap<String, Any>): XYHorizonBridgeResult {
        // proxy1Para receives the argument, this reference and its class, and its answer decides
        // whether the bridge is reached at all.
        val proxy = PatchProxy.proxy1Para(p0, this, GetTrackEnvReference::class.java, 60645)
        if (proxy.isSupported) {
            return proxy.result as XYHorizonBridgeResult;
        }
        return (receiver as XhsBasicHorizonBridge).getTrackEnv(p0)
    }
}
