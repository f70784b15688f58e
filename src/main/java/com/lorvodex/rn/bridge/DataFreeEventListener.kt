/*
 * Forwards a boolean flag from XhsComm events to React Native JavaScript as DATA_FREE events, and
 * only when the value changes. attach stores the context and registers this listener for the host.
 * onEvent reads the flag stored under the event's own name and passes it to sendState, which drops
 * the event while no context is set. detach clears the context and unregisters, so events reach
 * JavaScript only between attach and detach.
 */
package com.lorvodex.rn.bridge

import com.facebook.react.bridge.ReactContext
import com.lorvodex.android.xhscomm.XhsComm
import com.lorvodex.android.xhscomm.event.Event
import com.lorvodex.android.xhscomm.event.EventListener
import com.lorvodex.rn.common.RnProxy
import com.lorvodex.robust.PatchProxy
import org.json.JSONObject

class DataFreeEventListener : EventListener {
    @JvmField
    var reactContext: ReactContext? = null
    @JvmField
    var lastEnabled: Boolean? = null

    override fun onEvent(event: Event?) {
        if (PatchProxy.proxyVoid1Para(event, this, DataFreeEventListener::class.java, 58184)) return
        if (event == null || event.name == null) return
        val enabled = event.data.getBoolean(event.name, false)
        if (enabled == lastEnabled) return
        sendState(event.name, enabled)
        lastEnabled = enabled
    }

    fun sendState(key: String, enabled: Boolean) {
        if (PatchProxy.proxyVoid2Para(key, enabled, this, DataFreeEventListener::class.java, 58185)) return
        val context = reactContext ?: return
        val json = JSONObject().apply {
            put(key, enabled)
        }
        ReactBridgeHelper.emitJsonEvent(context, ReactBridgeEvents.DATA_FREE.type, json)
    }

    fun attach(context: ReactContext?) {
        if (PatchProxy.proxyVoid1Para(context, this, DataFreeEventListener::class.java, 58182)) return
        reactContext = context
        XhsComm.registerListener(RnProxy.getHostInfo(), this)
    }

    fun detach() {
        if (PatchProxy.proxyVoid0Para(this, DataFreeEventListener::class.java, 58187)) return
        reactContext = null
        XhsComm.unregisterListener(this)
    }
}
