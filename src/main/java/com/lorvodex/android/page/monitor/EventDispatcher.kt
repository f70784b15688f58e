/*
 * Contract for posting events through a settable Handler and for clearing or ending queued work.
 */
package com.lorvodex.android.page.monitor

import android.os.Handler
import android.os.Looper

interface EventDispatcher<T : Event> {

    fun dispatch(event: T?)
    fun setHandler(handler: Handler)
    fun getDispatchLooper(): Looper
    fun clear()
    fun finish()
}
