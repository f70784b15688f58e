package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The name and JVM signature here feed the reference's equality and toString. The actual dispatch
 * goes through getCny2024DeviceInfo.
 */
class Cny2024DeviceInfoReference(o:Any): FunctionReferenceImpl(1, o, XhsBasicHorizonBridge::class.java, "cny2024DeviceInfo", "cny2024DeviceInfo(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0), Function1<HashMap<String, Any>, Any?> {

    override fun invoke(p0: HashMap<String, Any>): XYHorizonBridgeResult {
        val proxy = PatchProxy.proxy1Para(p0, this, Cny2024DeviceInfoReference::class.java, 60364)
        // A patch result skips the bridge call below.
        if (proxy.isSupported) {
            return proxy.result as XYHorizonBridgeResult;
        }
        return (receiver as XhsBasicHorizonBridge).getCny2024DeviceInfo(p0 )
    }
}
