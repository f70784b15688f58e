package com.lorvodex.rn.common

import java.util.concurrent.CopyOnWriteArrayList

object NativeToReactUtils {

    interface Receiver

    /**
     * Copy-on-write tolerates changes during iteration. A receiver added twice stays listed twice,
     * and remove drops only one.
     */
    private val receivers = CopyOnWriteArrayList<Receiver>()

    fun addReceiver(receiver: Receiver) {
        receivers.add(receiver)
    }

    fun removeReceiver(receiver: Receiver) {
        receivers.remove(receiver)
    }
}
