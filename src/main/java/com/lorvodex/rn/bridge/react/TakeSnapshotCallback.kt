/*
 * Delivers a capture result to the bridge callback: an empty string becomes a fail, and anything
 * else becomes a success map holding the string under "base64String".
 */
package com.lorvodex.rn.bridge.react

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import java.util.HashMap

class TakeSnapshotCallback(private val callback: IXYHorizonBridgeCallback) :
        (String, Exception?) -> Unit {
    override fun invoke(snapshot: String, error: Exception?) {
        if (PatchProxy.proxyVoid2Para(snapshot, error, this, TakeSnapshotCallback::class.java, 63690)) {
            return
        }
        // The error argument is never inspected; only whether the string is empty decides the
        // outcome.
        if (snapshot.isEmpty()) {
            callback.onValue(XYHorizonBridgeResult.fail(-1, "takeSnapshot fail"))
        } else {
            val data = HashMap<String, Any>()
            data["base64String"] = snapshot
            callback.onValue(XYHorizonBridgeResult.success(data))
        }
    }

}
