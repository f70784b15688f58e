/*
 * Turns any network-check error into a fail result with code -1 for the bridge callback, ignoring
 * the error's own details.
 */
package com.lorvodex.rn.bridge.react

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import java.lang.ref.SoftReference

class CheckNetworkFailureCallback(private val reference: SoftReference<IXYHorizonBridgeCallback>) :
        (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        if (PatchProxy.proxyVoid1Para(error, this, CheckNetworkFailureCallback::class.java, 63680)) {
            return
        }
        // The callback is held through a soft reference, so once it has been collected nothing is
        // reported.
        reference.get()?.onValue(XYHorizonBridgeResult.fail(-1,
                "check network failed"))
    }

}
