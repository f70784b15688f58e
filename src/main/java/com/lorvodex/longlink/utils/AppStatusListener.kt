/*
 * Broadcasts foreground/background changes to every registered listener, calling each one
 * synchronously on the notifying thread in the order it was added.
 */
package com.lorvodex.longlink.utils

import com.lorvodex.robust.PatchProxy
import java.util.concurrent.CopyOnWriteArrayList

object AppStatusListener {
    interface Listener {
        fun onForegroundChanged(isForeground: Boolean)
    }

    /**
     * Copy-on-write, so notification walks a snapshot while other threads add listeners. There is
     * no removal, and a listener added twice is notified twice.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()

    fun notifyForegroundChanged(isForeground: Boolean) {
        if (PatchProxy.proxyVoid1Para(isForeground, this, AppStatusListener::class.java, 44533)) return
        for (listener in listeners) {
            listener.onForegroundChanged(isForeground)
        }
    }

    fun addListener(listener: Listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, AppStatusListener::class.java, 44532)) return
        listeners.add(listener)
    }
}
