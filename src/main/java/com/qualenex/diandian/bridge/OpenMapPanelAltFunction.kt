/*
 * Wraps a DotsHorizonBridge receiver as a one-argument function that turns a parameter map into a
 * synchronous XYHorizonBridgeResult through openMapPanel. It has the same target as
 * OpenMapPanelFunction and differs only in the id it passes to PatchProxy.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.internal.FunctionReferenceImpl

class OpenMapPanelAltFunction(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, DotsHorizonBridge::class.java, "openMapPanel", "openMapPanel(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0),
    Function1<HashMap<String, Any?>, Any?> {
    override operator fun invoke(map: HashMap<String, Any?>): XYHorizonBridgeResult {
        val proxy1Para = PatchProxy.proxy1Para(map, this, OpenMapPanelAltFunction::class.java, 56640)
        // A supported proxy result is cast and returned as is. Otherwise the receiver builds the
        // result, and a null or foreign receiver makes the cast throw.
        return if (proxy1Para.isSupported) {
            proxy1Para.result as XYHorizonBridgeResult
        } else {
            (receiver as DotsHorizonBridge).openMapPanel(map)
        }
    }
}
