/*
 * Delivers cross-platform events to registered listeners and, in a non-main process, also hands
 * them to XyBridgeDelegation. Registering, unregistering and sending all lock this object, so the
 * listener set changes only under its monitor. Sending runs on LightExecutor: the event is wrapped
 * in HybridEventData and serialized once, then given to each listener before any forwarding.
 */
package com.lorvodex.rn.bridge.business

import android.os.Bundle
import com.google.gson.Gson
import com.lorvodex.rn.bridge.delegation.XyBridgeDelegation
import com.lorvodex.utils.ProcessManager
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.xhs.log.XHSLog

object XhsCPEventBridge {
    const val EVENT_NAME = "crossPlatformEvent"

    private const val TAG = "XhsCPEventBridge"

    private var gson: Gson = Gson()

    /**
     * A set, so a listener registered twice still gets each event once.
     */
    private val mBroadcastSet: MutableSet<ICrossPlatformEventListener> = mutableSetOf()

    @Synchronized
    fun registerEvent(eventListener: ICrossPlatformEventListener) {
        mBroadcastSet.add(eventListener)
        XHSLog.debugAppLog(TAG, "registerEvent, broadcast: $mBroadcastSet")
    }

    @Synchronized
    fun unregisterEvent(eventListener: ICrossPlatformEventListener) {
        mBroadcastSet.remove(eventListener)
        XHSLog.debugAppLog(TAG, "unregisterEvent, broadcast: $mBroadcastSet")
    }

    fun sendCrossPlatformEvent(crossPlatformEvent: CrossPlatformEvent, isFromIPC: Boolean = false) {
        LightExecutor.execute(object : XYRunnable("cpEvent") {
            override fun execute() {
                try {
                    synchronized(this@XhsCPEventBridge) {
                        val jsonEvent = gson.toJson(HybridEventData(crossPlatformEvent))
                        // Loops over a copy, so a listener that registers or unregisters from
                        // inside its callback does not break the loop.
                        for (listener in mBroadcastSet.toList()) {
                            listener.onCrossPlatformEvent(jsonEvent)
                        }
                        XHSLog.debugAppLog(
                            TAG,
                            "sendCrossPlatformEvent, broadcast: $mBroadcastSet, isFromIPC = $isFromIPC"
                        )
                        // Events that came in over IPC are not forwarded again, and the main
                        // process never forwards.
                        if (!isFromIPC) {
                            // 标记需要IPC卡消息
                            if (!ProcessManager.getInstance().isMainProcess) {
                                // 不是主进程： 从主进程发出去
                                val bundle = Bundle()
                                bundle.putString("eventKey", crossPlatformEvent.eventKey)
                                bundle.putString("data", crossPlatformEvent.data)
                                XyBridgeDelegation.sendAction(
                                    "sendCrossPlatformEvent",
                                    bundle
                                )
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // Logs any failure in serializing, delivering or forwarding; listeners after
                    // one that throws miss that event.
                    XHSLog.debugAppLogWithThrowable(TAG, "sendCrossPlatformEvent", e)
                }
            }
        })
    }
}
