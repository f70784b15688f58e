/*
 * Wraps a DotsHorizonBridge receiver as a one-argument function whose result is produced
 * synchronously: it returns the XYHorizonBridgeResult from openXhsAppWithDp for the given
 * parameter map.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.internal.FunctionReferenceImpl

class OpenXhsAppWithDpFunction(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, DotsHorizonBridge::class.java, "openXhsAppWithDp", "openXhsAppWithDp(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0),
    Function1<HashMap<String, Any?>, Any?> {
    override operator fun invoke(map: HashMap<String, Any?>): XYHorizonBridgeResult {
        val proxy1Para = PatchProxy.proxy1Para(map, this, OpenXhsAppWithDpFunction::class.java, 56943)
        // A supported proxy result replaces the call and is cast to XYHorizonBridgeResult.
        // Otherwise the receiver is cast, which throws if it is null or of another type.
        return if (proxy1Para.isSupported) {
            proxy1Para.result as XYHorizonBridgeResult
        } else {
            (receiver as DotsHorizonBridge).openXhsAppWithDp(map)
        }
    }
}
