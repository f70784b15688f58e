/*
 * Turns a bridge's getRingerMode into a Function1 over a HashMap. Each invoke checks PatchProxy
 * first and otherwise forwards to the bridge.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Wraps getRingerMode as a one-argument function bound to the bridge passed in as o.
 */
class GetRingerModeReference(o: Any): FunctionReferenceImpl(1, o, XhsBasicHorizonBridge::class.java, "getRingerMode", "getRingerMode(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0), Function1<HashMap<String, Any>, Any?> {

    /**
     * The return type narrows Function1's Any? to XYHorizonBridgeResult, so callers holding this
     * class get the concrete type directly.
     */
    override fun invoke(p0: HashMap<String, Any>): XYHorizonBridgeResult {
        val proxy = PatchProxy.proxy1Para(p0, this, GetRingerModeReference::class.java, 60484)
        if (proxy.isSupported) {
            return proxy.result as XYHorizonBridgeResult;
        }
        return (receiver as XhsBasicHorizonBridge).getRingerMode(p0 )
    }
}
