/*
 * Wraps a DotsHorizonBridge receiver as a two-argument function that forwards a parameter map and
 * a callback to the receiver's openImagePreview method. Nothing is read from the map here, and
 * replying through the callback is left to that method. A null or foreign receiver makes the cast
 * throw.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.robust.PatchProxy
import java.util.HashMap
import kotlin.jvm.internal.FunctionReferenceImpl

class PreviewGeneratedImageForwarder(receiver: Any?) :
    FunctionReferenceImpl(2, receiver, DotsHorizonBridge::class.java, "previewGeneratedImage", "previewGeneratedImage(Ljava/util/HashMap;Lcom/lorvodex/bridgecore/bridge/IXYHorizonBridgeCallback;)V", 0),
    Function2<HashMap<String, Any?>, IXYHorizonBridgeCallback, Any?> {
    fun forwardPreviewGeneratedImage(map: HashMap<String, Any?>, iXYHorizonBridgeCallback: IXYHorizonBridgeCallback) {
        // When PatchProxy reports the call handled, return before openImagePreview runs, so no
        // preview is opened on this path.
        if (PatchProxy.proxyVoid2Para(map, iXYHorizonBridgeCallback, this, PreviewGeneratedImageForwarder::class.java, 58368)) {
            return
        }
        (receiver as DotsHorizonBridge).openImagePreview(map, iXYHorizonBridgeCallback)
    }

    override fun invoke(map: HashMap<String, Any?>, iXYHorizonBridgeCallback: IXYHorizonBridgeCallback) {
        forwardPreviewGeneratedImage(map, iXYHorizonBridgeCallback)
    }
}
