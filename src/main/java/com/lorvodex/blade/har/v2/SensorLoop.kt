/*
 * Runs a dedicated HandlerThread and exposes a Handler and a coroutine dispatcher on its looper,
 * so callbacks and coroutines share one thread.
 */
package com.lorvodex.blade.har.v2

import android.os.Handler
import android.os.HandlerThread
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

class SensorLoop(
    name: String,
    priority: Int
) {
    private val thread = HandlerThread(name, priority)
    val handler: Handler
    val dispatcher: HandlerDispatcher

    init {
        // Must come first, because the thread's looper exists only once the thread is running.
        thread.start()
        handler = Handler(thread.looper)
        dispatcher = handler.asCoroutineDispatcher()
    }

    fun shutdown(
        timeoutMs: Long = 1000L,
        onError: (Throwable) -> Unit = {}
    ) {
        // Errors from either step go to onError instead of being thrown.
        runCatching { thread.looper.quitSafely() }.onFailure(onError)
        runCatching { thread.join(timeoutMs) }.onFailure(onError)
    }
}
