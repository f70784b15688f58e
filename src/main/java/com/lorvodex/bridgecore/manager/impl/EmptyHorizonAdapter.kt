/*
 * Passes a bridge result through untouched, for callers that want the raw XYHorizonBridgeResult;
 * one stateless instance is shared by every user.
 */
package com.lorvodex.bridgecore.manager.impl

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.bridgecore.manager.IXYHorizonAdapter
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * bridge客户端[XYHorizonBridgeManager]作为请求的上层。如果配合的调用代码直接调用[XYHorizonBridgeResult]的话，
 * 就直接透传。
 */
object EmptyHorizonAdapter : IXYHorizonAdapter<XYHorizonBridgeResult> {

    override fun adapt(source: XYHorizonBridgeResult): XYHorizonBridgeResult {
        // If PatchProxy reports the call as supported, its value is returned instead of source.
        val result: PatchProxyResult = PatchProxy.proxy1Para(source, this, EmptyHorizonAdapter::class.java, 55809)
        if (result.isSupported) {
            return result.result as XYHorizonBridgeResult
        }
        return source
    }

}
