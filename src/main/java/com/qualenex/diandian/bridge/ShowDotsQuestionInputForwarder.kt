/*
 * Wraps a DotsHorizonBridge receiver as a two-argument function that forwards a parameter map and
 * a callback to showDotsQuestionInput. The map and callback pass through unchanged, and any reply
 * comes from that bridge method. A receiver that is null or not a DotsHorizonBridge makes the cast
 * throw.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.internal.FunctionReferenceImpl

class ShowDotsQuestionInputForwarder(receiver: Any?) :
    FunctionReferenceImpl(2, receiver, DotsHorizonBridge::class.java, "showDotsQuestionInput", "showDotsQuestionInput(Ljava/util/HashMap;Lcom/lorvodex/bridgecore/bridge/IXYHorizonBridgeCallback;)V", 0),
    Function2<HashMap<String, Any?>, IXYHorizonBridgeCallback, Any?> {
    fun forwardShowDotsQuestionInput(map: HashMap<String, Any?>, iXYHorizonBridgeCallback: IXYHorizonBridgeCallback) {
        // Return before showDotsQuestionInput when PatchProxy reports that it handled the call, so
        // the callback is not passed on.
        if (PatchProxy.proxyVoid2Para(map, iXYHorizonBridgeCallback, this, ShowDotsQuestionInputForwarder::class.java, 56679)) {
            return
        }
        (receiver as DotsHorizonBridge).showDotsQuestionInput(map, iXYHorizonBridgeCallback)
    }

    override fun invoke(map: HashMap<String, Any?>, iXYHorizonBridgeCallback: IXYHorizonBridgeCallback) {
        forwardShowDotsQuestionInput(map, iXYHorizonBridgeCallback)
    }
}
