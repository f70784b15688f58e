/*
 * Bridge exposing one synchronous method, sendCrossPlatformEvent, which turns the incoming
 * argument map into a CrossPlatformEvent and hands it to XhsCPEventBridge. A listener is stored
 * separately with setListener. registerListener and unregisterListener attach it to
 * XhsCPEventBridge or detach it. Both do nothing while no listener is set, so setListener must
 * come first.
 */
package com.lorvodex.rn.bridge.plugin

import com.lorvodex.bridgecore.bridge.XYHorizonBridge
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.rn.bridge.business.CrossPlatformEvent
import com.lorvodex.rn.bridge.business.ICrossPlatformEventListener
import com.lorvodex.rn.bridge.business.XhsCPEventBridge
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

internal class XhsExtHorizonBridge : XYHorizonBridge(){
    override fun getSyncMethods(): Map<String, (map: HashMap<String, Any?>) -> XYHorizonBridgeResult> {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, XhsExtHorizonBridge::class.java, 61316)
        if (result.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return result.result as Map<String, (map: HashMap<String, Any?>) -> XYHorizonBridgeResult>
        }
                // This key is the name callers use to reach sendCrossPlatformEvent, and it is the
                // only entry.
                return mapOf("sendCrossPlatformEvent" to ::sendCrossPlatformEvent)
    }


    /**
     * Only one listener is held, and a second setListener replaces it without detaching the first.
     */
    private var listener: ICrossPlatformEventListener? = null

    fun setListener(cpEventListener: ICrossPlatformEventListener) {
        if (PatchProxy.proxyVoid1Para(cpEventListener, this, XhsExtHorizonBridge::class.java, 61311)) {
            return
        }
                this.listener = cpEventListener
    }

    fun registerListener() {
        if (PatchProxy.proxyVoid0Para(this, XhsExtHorizonBridge::class.java, 61312)) {
            return
        }
                listener?.let {
                    XhsCPEventBridge.registerEvent(it)
                }
    }

    fun unregisterListener() {
        if (PatchProxy.proxyVoid0Para(this, XhsExtHorizonBridge::class.java, 61314)) {
            return
        }
                listener?.let {
                    XhsCPEventBridge.unregisterEvent(it)
                }
    }

    fun sendCrossPlatformEvent(map: HashMap<String, Any?>): XYHorizonBridgeResult {
        val result: PatchProxyResult = PatchProxy.proxy1Para(map, this, XhsExtHorizonBridge::class.java, 61318)
        if (result.isSupported) {
            return result.result as XYHorizonBridgeResult
        }
                // A missing or null eventKey becomes an empty string, and a non-String value makes
                // the cast throw.
                val eventKey = map["eventKey"] as String? ?: ""
        // A missing data entry stays null and is passed on as is.
        val data = map["data"] as String?
        val crossPlatformEvent = CrossPlatformEvent(eventKey,data)
        XhsCPEventBridge.sendCrossPlatformEvent(crossPlatformEvent)
        // Success with no value is returned once the dispatch call returns.
        return XYHorizonBridgeResult.success(null)
    }


}
