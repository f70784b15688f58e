/*
 * Exposes XhsBasicHorizonBridge.cacheEngine as a Function2 over a parameter map and a callback,
 * with invoke delegating to dispatchCacheEngine.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The FunctionReferenceImpl arguments record arity 2, the bound receiver, the owning class, the
 * method name and a JVM descriptor that takes a HashMap and a callback and returns void.
 */
class CacheEngineDispatcher(receiver: Any) :
        FunctionReferenceImpl(
                2,
                receiver,
                XhsBasicHorizonBridge::class.java,
                "cacheEngine",
                "cacheEngine(Ljava/util/HashMap;Lcom/lorvodex/bridgecore/bridge/IXYHorizonBridgeCallback;)V",
                0), Function2<HashMap<String, Any>, IXYHorizonBridgeCallback, Any?> {
    fun dispatchCacheEngine(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        if (PatchProxy.proxyVoid2Para(map, callback, this, CacheEngineDispatcher::class.java, 59857)) {
            return
        }
        (this.receiver as XhsBasicHorizonBridge).cacheEngine(map, callback)
    }

    /**
     * Returns Unit, which fits the Any? result type of Function2.
     */
    override fun invoke(p1: HashMap<String, Any>, p2: IXYHorizonBridgeCallback) =
            dispatchCacheEngine(p1, p2)
}
