/*
 * Exposes apmFeReport of a bridge object as a Function1 reference. Each call consults
 * PatchProxy.proxy1Para before it falls through to the bridge.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function1 wrapper over apmFeReport on the bound bridge.
 */
class ApmFeReportReference(o: Any): FunctionReferenceImpl(1, o, XhsBasicHorizonBridge::class.java, "apmFeReport", "apmFeReport(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0), Function1<HashMap<String, Any>, Any?> {

    override fun invoke(p0: HashMap<String, Any>): XYHorizonBridgeResult {
        val proxy = PatchProxy.proxy1Para(p0, this, ApmFeReportReference::class.java, 60429)
        // A supported patch result bypasses apmFeReport.
        if (proxy.isSupported) {
            // A result that is not an XYHorizonBridgeResult makes this cast throw.
            return proxy.result as XYHorizonBridgeResult;
        }
        // o is only cast here, so a wrong receiver type fails on the first call.
        return (receiver as XhsBasicHorizonBridge).apmFeReport(p0)
    }
}
