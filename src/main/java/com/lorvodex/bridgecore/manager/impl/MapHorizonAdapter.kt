/*
 * Converts a bridge result into a plain map so callers need not handle XYHorizonBridgeResult,
 * using one stateless shared instance.
 */
package com.lorvodex.bridgecore.manager.impl

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.bridgecore.manager.IXYHorizonAdapter
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

object MapHorizonAdapter : IXYHorizonAdapter<Map<String, Any?>> {

    @Suppress("UNCHECKED_CAST")
    override fun adapt(source: XYHorizonBridgeResult): Map<String, Any?> {

        val result: PatchProxyResult = PatchProxy.proxy1Para(source, this, MapHorizonAdapter::class.java, 55817)
        if (result.isSupported) {
            return result.result as Map<String, Any?>
        }
        // Keys keep insertion order (result, message, value), and null fields stay as null entries
        // instead of being left out.
        return linkedMapOf<String, Any?>().apply {
            put("result", source.result)
            put("message", source.message)
            put("value", source.value)
        }
    }

}
