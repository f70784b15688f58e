/*
 * Adapts a JSON result into a bridge reply: the string stored under "value" goes to the wrapped
 * callback as a success, and a call that PatchProxy handles skips the body.
 */
package com.lorvodex.rn.bridge.react

import com.google.gson.JsonObject
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy

class CheckAppPermissionCallback(private val callback: IXYHorizonBridgeCallback) :
        (JsonObject) -> Unit {
    override fun invoke(json: JsonObject) {
        if (PatchProxy.proxyVoid1Para(json, this, CheckAppPermissionCallback::class.java, 63615)) {
            return
        }
        val grantStateStr = json["value"].asString
        callback.onValue(XYHorizonBridgeResult.success(grantStateStr))
    }
}
