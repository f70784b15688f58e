/*
 * Exposes isSupport as a function value whose invoke relays the params map and callback to the
 * receiver unchanged.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import java.util.HashMap

/* Function reference to XhsOldV2RnSchemaToHorizonBridge.isSupport */
class CallIsSupport(private val receiver: Any?) : (HashMap<String, Any?>, IXYHorizonBridgeCallback) -> Unit {
    fun callIsSupport(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback): Unit {
        // Nothing checks the receiver earlier, so a null or wrongly typed one is first rejected by
        // this cast.
        return (receiver as XhsOldV2RnSchemaToHorizonBridge).isSupport(params, callback)
    }

    override fun invoke(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        callIsSupport(params, callback)
    }
}
