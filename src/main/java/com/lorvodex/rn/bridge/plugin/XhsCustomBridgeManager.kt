/*
 * Process-wide registry of bridge factories keyed by tag. Callers add or remove a factory under a
 * tag, and getBridges builds a bridge from every factory present at that moment. The concurrent
 * map lets these calls come from different threads.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridge
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.util.concurrent.ConcurrentHashMap

object XhsCustomBridgeManager{

    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER)
    @MustBeDocumented
    annotation class BridgeModule
    /**
     * Holds factories, not instances, and a repeated tag replaces the earlier factory.
     */
    private var bridgeMap: ConcurrentHashMap<String, () -> XYHorizonBridge> = ConcurrentHashMap()

    fun getBridges(): List<XYHorizonBridge>  {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, XhsCustomBridgeManager::class.java, 61269)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as List<XYHorizonBridge>
        }
        // Every call runs each factory again, so a list is only as fresh as its factories make it.
        return bridgeMap.values.map { it() }
    }

    fun registerBridge(tag: String, bridge: () -> com.lorvodex.bridgecore.bridge.XYHorizonBridge) {
        if (PatchProxy.proxyVoid2Para(tag, bridge, this, XhsCustomBridgeManager::class.java, 61266)) {
            return
        }
                this.bridgeMap[tag] = bridge
    }

    fun unregisterBridge(tag:String) {
        if (PatchProxy.proxyVoid1Para(tag, this, XhsCustomBridgeManager::class.java, 61267)) {
            return
        }
                // Removing a tag that is not present does nothing.
                bridgeMap.remove(tag)
    }
}
