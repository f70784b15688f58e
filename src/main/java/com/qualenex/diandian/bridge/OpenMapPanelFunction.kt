/*
 * Wraps a DotsHorizonBridge receiver as a one-argument function that maps the caller's parameter
 * map to an XYHorizonBridgeResult, returned synchronously, by calling openMapPanel.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.internal.FunctionReferenceImpl

class OpenMapPanelFunction(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, DotsHorizonBridge::class.java, "openMapPanel", "openMapPanel(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0),
    Function1<HashMap<String, Any?>, Any?> {
    override operator fun invoke(map: HashMap<String, Any?>): XYHorizonBridgeResult {
        val proxy1Para = PatchProxy.proxy1Para(map, this, OpenMapPanelFunction::class.java, 55393)
        // When PatchProxy supports the call, its result is cast and returned and openMapPanel
        // never runs. Otherwise a null or foreign receiver makes the cast throw.
        return if (proxy1Para.isSupported) {
            proxy1Para.result as XYHorizonBridgeResult
        } else {
            (receiver as DotsHorizonBridge).openMapPanel(map)
        }
    }
}
