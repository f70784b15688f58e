/*
 * Wraps isTrackTestOn in a (params, callback) function type, and both entry points forward to the
 * receiver without altering the arguments.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import java.util.HashMap

/* Function reference to XhsOldV2RnSchemaToHorizonBridge.isTrackTestOn */
class CallIsTrackTestOn(private val receiver: Any?) : (HashMap<String, Any?>, IXYHorizonBridgeCallback) -> Unit {
    fun callIsTrackTestOn(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback): Unit {
        // Because the receiver is held as Any?, its type is only enforced here, and a mismatch
        // throws on every call.
        return (receiver as XhsOldV2RnSchemaToHorizonBridge).isTrackTestOn(params, callback)
    }

    override fun invoke(params: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        callIsTrackTestOn(params, callback)
    }
}
