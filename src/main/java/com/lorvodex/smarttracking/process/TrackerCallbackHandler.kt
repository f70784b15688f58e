/*
 * Runs tracker callbacks either on a background handler thread or directly on the caller's thread,
 * depending on a feature setting. The thread is created and started only when the handler is first
 * used.
 */
package com.lorvodex.smarttracking.process

import android.os.Handler
import com.lorvodex.tracker.base.settings.getDefaultSettings
import com.lorvodex.utils.async.LightExecutor

internal object TrackerCallbackHandler {

    private val handlerLazy = lazy {
        LightExecutor.createHandlerThread("TrackerCallbackHandler").apply {
            start()
        }.let {
            val looper = it.looper
            Handler(looper)
        }
    }

    fun postCallback(runnable: Runnable) {
        // The setting is read on every call, so a change takes effect for the next callback. When
        // it is off, the runnable runs synchronously before postCallback returns.
        if (getDefaultSettings().feature.callbackThreadOpt) {
            handler.post(runnable)
        } else {
            runnable.run()
        }
    }

    val handler: Handler
        get() {
            return handlerLazy.value
        }
}
