/*
 * Forwards the parameter map of each invocation to shareToWechatTimeline on the DotsHorizonBridge
 * passed as o.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

class DotsHorizonBridgeShareToWechatTimeline(o: Any?) :
    FunctionReferenceImpl(1, o, DotsHorizonBridge::class.java, "shareToWechatTimeline", "shareToWechatTimeline(Ljava/util/HashMap;)Lcom/lorvodex/bridgecore/bridge/XYHorizonBridgeResult;", 0),
    Function1<HashMap<String, Any?>, Any?> {

    override fun invoke(p1: HashMap<String, Any?>): XYHorizonBridgeResult {
        // The proxy is asked first with this class and its key; only an unsupported result lets
        // the share call run.
        PatchProxy.proxy1Para(p1, this, DotsHorizonBridgeShareToWechatTimeline::class.java, 56201).let {
            if (it.isSupported) return it.result as XYHorizonBridgeResult
        }
        return (receiver as DotsHorizonBridge).shareToWechatTimeline(p1)
    }
}
