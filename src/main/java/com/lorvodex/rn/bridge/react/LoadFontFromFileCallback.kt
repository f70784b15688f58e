/*
 * Reports the outcome of loading a font file to the bridge callback: true becomes a success
 * carrying no data, and false becomes a fail result with code -1 and a fixed message.
 */
package com.lorvodex.rn.bridge.react

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy

class LoadFontFromFileCallback(private val callback: IXYHorizonBridgeCallback) :
        (Boolean) -> Unit {
    override fun invoke(iS_SUCCESS: Boolean) {
        if (PatchProxy.proxyVoid1Para(iS_SUCCESS, this, LoadFontFromFileCallback::class.java, 63685)) {
            return
        }
        if (iS_SUCCESS) {
            callback.onValue(XYHorizonBridgeResult.success(null))
        } else {
            callback.onValue(XYHorizonBridgeResult.fail(-1,
                    "loadFontFromFile failed"))
        }
    }

}
