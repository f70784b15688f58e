/*
 * A singleton that runs onColdStart through trigger or triggerRunnable, skipping it whenever
 * handled is true. trigger never sets handled itself.
 */
package com.qualenex.diandian.util

import android.os.Handler
import android.os.Looper

object ColdStartTrigger {
    var onColdStart: (() -> Unit)? = null
    val mainHandler = Handler(Looper.getMainLooper())
    var handled = false

    val triggerRunnable = Runnable {
        trigger()
    }

    fun trigger() {
        if (!handled) {
            onColdStart?.let { it() }
        }
    }
}
