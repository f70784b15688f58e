package com.lorvodex.android.xhscomm

import android.content.Context
import android.text.TextUtils
import com.lorvodex.android.xhscomm.event.Event
import com.lorvodex.android.xhscomm.event.EventListener
import com.lorvodex.utils.XYUtilsCenter

/**
 * The communication hub: hands events posted by one page to the listeners registered under their
 * names, in this process.
 */
object XhsComm {
    /**
     * Whether URI query values that hold JSON objects are cleaned of null members when parsed
     * (UriCompact). Off by default.
     */
    @JvmField
    var e: Boolean = false

    private var context: Context? = null

    /**
     * Keyed by event name; a listener stands at most once under a name.
     */
    private val listeners = HashMap<String, MutableList<EventListener>>()

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun getContext(): Context = context ?: XYUtilsCenter.getApp()

    @JvmStatic
    fun getAppContext(): Context = getContext().applicationContext ?: getContext()

    @JvmStatic
    fun registerListener(eventName: String?, listener: EventListener) {
        if (TextUtils.isEmpty(eventName)) {
            return
        }
        synchronized(listeners) {
            val list = listeners.getOrPut(eventName!!) { ArrayList() }
            if (!list.contains(listener)) {
                list.add(listener)
            }
        }
    }

    @JvmStatic
    fun unregisterListener(listener: EventListener) {
        synchronized(listeners) {
            listeners.values.forEach { list -> list.removeAll { it === listener } }
        }
    }

    /**
     * Notifies the listeners of the event's name, the most recently registered first, on the
     * calling thread.
     */
    @JvmStatic
    fun postEvent(event: Event) {
        val observers = synchronized(listeners) {
            listeners[event.name]?.toList()
        } ?: return
        for (i in observers.indices.reversed()) {
            observers[i].onEvent(event)
        }
    }
}
