/*
 * Wraps a DotsHorizonBridge receiver as a one-argument function that returns the receiver's
 * showToast result for a parameter map as a synchronous XYHorizonBridgeResult.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.internal.FunctionReferenceImpl

class ShowToastFunction(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, DotsHorizonBridge::class.java, "dotsToast", "dotsToast(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0),
    Function1<HashMap<String, Any?>, Any?> {
    override operator fun invoke(map: HashMap<String, Any?>): XYHorizonBridgeResult {
        val proxy1Para = PatchProxy.proxy1Para(map, this, ShowToastFunction::class.java, 57601)
        // A supported proxy result is cast and returned instead of calling showToast. Otherwise a
        // null or foreign receiver makes the cast throw.
        return if (proxy1Para.isSupported) {
            proxy1Para.result as XYHorizonBridgeResult
        } else {
            (receiver as DotsHorizonBridge).showToast(map)
        }
    }
}
