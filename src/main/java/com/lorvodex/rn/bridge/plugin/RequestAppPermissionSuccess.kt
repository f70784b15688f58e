/*
 * Function object that, when invoked, answers a bridge callback with a success result holding 1,
 * the counterpart of the -1 sent on failure.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy

internal class RequestAppPermissionSuccess(private val callback:IXYHorizonBridgeCallback):()->Unit{
    override fun invoke() {
        // If PatchProxy takes over the call, no value is sent here.
        if (PatchProxy.proxyVoid0Para(this, RequestAppPermissionSuccess::class.java, 60727)) {
            return
        }
        callback.onValue(XYHorizonBridgeResult.success(1))
    }
}
