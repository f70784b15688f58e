/*
 * Starts its own HandlerThread on construction and posts each dispatched event to the handler
 * given through setHandler, delayed by the event's delay. Until setHandler is called, dispatch
 * drops events. Building that handler on getDispatchLooper() makes events run on this thread.
 */
package com.lorvodex.android.page.monitor

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.lorvodex.robust.PatchProxy

open class EventDispatcherImpl : HandlerThread("EventDispatcherImpl"), EventDispatcher<Event> {

    private var handler: Handler? = null
    init {
        startThread()
    }

    override fun dispatch(event: Event?) {
        if (PatchProxy.proxyVoid1Para(event, this, EventDispatcherImpl::class.java, 51800)) {
            return;
        }

        // Null events are ignored. The message's what is the event type, so AbsEventHandler can
        // route it.
        event?.let {
            handler?.apply {
                val msg = Message.obtain(this, it.type, it)
                handler?.sendMessageDelayed(msg, it.delay)
            }
        }
    }

    fun startThread() {
        if (PatchProxy.proxyVoid0Para(this, EventDispatcherImpl::class.java, 51794)) {
            return;
        }

        start()
    }

    override fun setHandler(handler: Handler) {
        if (PatchProxy.proxyVoid1Para(handler, this, EventDispatcherImpl::class.java, 51795)) {
            return;
        }

        this.handler = handler
    }

    override fun getDispatchLooper(): Looper {
        val result = PatchProxy.proxy0Para(this, EventDispatcherImpl::class.java, 51802)
        if (result.isSupported) {
            return result.result as Looper
        }
        // getLooper waits until the thread started in init has prepared its looper.
        return super.getLooper()
    }

    override fun clear() {
        if (PatchProxy.proxyVoid0Para(this, EventDispatcherImpl::class.java, 51804)) {
            return;
        }

        // A null token removes every pending message and callback on the handler, not only
        // dispatched events.
        handler?.removeCallbacksAndMessages(null)
    }

    override fun finish() {
        if (PatchProxy.proxyVoid0Para(this, EventDispatcherImpl::class.java, 51806)) {
            return;
        }

        // quitSafely still delivers messages that are already due, so clearing first drops those
        // too.
        clear()
        quitSafely()
    }

    companion object
}
