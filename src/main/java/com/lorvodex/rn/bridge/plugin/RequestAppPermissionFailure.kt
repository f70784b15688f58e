/*
 * Function object that, when invoked, answers a bridge callback with the value -1 on the
 * permission-failure path.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy

internal class RequestAppPermissionFailure(private val callback: IXYHorizonBridgeCallback):() -> Unit{
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, RequestAppPermissionFailure::class.java, 60755)) {
            return
        }
        // Failure is sent as a success result, and -1 is the value that marks it.
        callback.onValue(XYHorizonBridgeResult.success(-1))
    }
}
