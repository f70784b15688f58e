/*
 * Wraps a receiver as a (params, callback) function; invoke and callDidRefreshedStore both pass
 * their arguments unchanged to its didRefreshedStore.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import java.util.HashMap

/* Function reference to XhsOldV2RnSchemaToHorizonBridge.didRefreshedStore */
class CallDidRefreshedStore(private val receiver: Any?) : (HashMap<String, Any?>, IXYHorizonBridgeCallback) -> Unit {
    fun callDidRefreshedStore(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback): Unit {
        // The receiver is cast on every call, so a null or wrongly typed receiver fails here
        // rather than at construction.
        return (receiver as XhsOldV2RnSchemaToHorizonBridge).didRefreshedStore(params, callback)
    }

    override fun invoke(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        callDidRefreshedStore(params, callback)
    }
}
