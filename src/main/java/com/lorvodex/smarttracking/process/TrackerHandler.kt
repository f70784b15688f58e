/*
 * Runs posted runnables one at a time, in posting order, on a single dedicated HandlerThread. The
 * thread is created and started lazily on the first post or the first access to handler.
 */
package com.lorvodex.smarttracking.process

import android.os.Handler
import android.os.HandlerThread

internal object TrackerHandler {

    private val handlerLazy = lazy {
        HandlerThread("TrackerStub").apply {
            start()
        }.let {
            val looper = it.looper
            Handler(looper)
        }
    }

    fun postCallback(runnable: Runnable) {
        // Always asynchronous, unlike TrackerCallbackHandler, whose posting depends on a setting.
        handler.post(runnable)
    }

    val handler: Handler
        get() {
            return handlerLazy.value
        }
}
