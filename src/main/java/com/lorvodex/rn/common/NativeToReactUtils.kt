/*
 * Holds a process-wide, thread-safe list of receivers for JSON payloads; adding the same receiver
 * twice stores it twice, and each remove drops one copy.
 */
package com.lorvodex.rn.common

import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

object NativeToReactUtils {

    interface Receiver {
        fun receive(payload: JSONObject?)
    }

    private val receivers = CopyOnWriteArrayList<Receiver>()

    fun addReceiver(receiver: Receiver) {
        receivers.add(receiver)
    }

    fun removeReceiver(receiver: Receiver) {
        receivers.remove(receiver)
    }
}
