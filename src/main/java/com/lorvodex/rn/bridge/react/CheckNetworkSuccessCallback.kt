/*
 * Forwards a network-check message to the bridge callback as a success result, reaching the
 * callback through a soft reference so that a collected callback simply receives nothing.
 */
package com.lorvodex.rn.bridge.react

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import java.lang.ref.SoftReference

class CheckNetworkSuccessCallback(private val reference: SoftReference<IXYHorizonBridgeCallback>) :
        (String) -> Unit {
    override fun invoke(msg: String) {
        if (PatchProxy.proxyVoid1Para(msg, this, CheckNetworkSuccessCallback::class.java, 63657)) {
            return
        }
        reference.get()?.onValue(XYHorizonBridgeResult.success(msg))
    }

}
