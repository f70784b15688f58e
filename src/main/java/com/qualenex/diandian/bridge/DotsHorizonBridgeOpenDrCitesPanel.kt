/*
 * Wraps openDrCitesPanel of a bound DotsHorizonBridge as a one-argument function over the
 * request's parameter map.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

class DotsHorizonBridgeOpenDrCitesPanel(o: Any?) :
    FunctionReferenceImpl(1, o, DotsHorizonBridge::class.java, "openDrCitesPanel", "openDrCitesPanel(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0),
    Function1<HashMap<String, Any?>, Any?> {

    override fun invoke(p1: HashMap<String, Any?>): XYHorizonBridgeResult {
        // A supported proxy result is returned in place of the bridge call. Otherwise the map goes
        // to openDrCitesPanel unchanged, and a receiver that is null or not a DotsHorizonBridge
        // makes the cast throw.
        PatchProxy.proxy1Para(p1, this, DotsHorizonBridgeOpenDrCitesPanel::class.java, 55949).let {
            if (it.isSupported) return it.result as XYHorizonBridgeResult
        }
        return (receiver as DotsHorizonBridge).openDrCitesPanel(p1)
    }
}
