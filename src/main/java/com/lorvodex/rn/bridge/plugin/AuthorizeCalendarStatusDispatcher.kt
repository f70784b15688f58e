/*
 * Adapts an XhsBasicHorizonBridge receiver into a Function2, so callers can run
 * authorizeCalendarStatus with a parameter map and a callback. invoke hands both to
 * dispatchAuthorizeCalendarStatus, which consults PatchProxy before it reaches the bridge.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

class AuthorizeCalendarStatusDispatcher(receiver: Any) :
        FunctionReferenceImpl(
                2,
                receiver,
                XhsBasicHorizonBridge::class.java,
                "authorizeCalendarStatus",
                "authorizeCalendarStatus(Ljava/util/HashMap;Lcom/lorvodex/bridgecore/bridge/IXYHorizonBridgeCallback;)V",
                0), Function2<HashMap<String, Any>, IXYHorizonBridgeCallback, Any?> {
    fun dispatchAuthorizeCalendarStatus(map: HashMap<String, Any>, callback: IXYHorizonBridgeCallback) {
        // A true result from proxyVoid2Para ends the call here; otherwise the receiver cast throws
        // ClassCastException unless the constructor got an XhsBasicHorizonBridge.
        if (PatchProxy.proxyVoid2Para(map, callback, this, AuthorizeCalendarStatusDispatcher::class.java, 59752)) {
            return
        }
        (this.receiver as XhsBasicHorizonBridge).authorizeCalendarStatus(map, callback)
    }

    override fun invoke(p1: HashMap<String, Any>, p2: IXYHorizonBridgeCallback) =
            dispatchAuthorizeCalendarStatus(p1, p2)
}
