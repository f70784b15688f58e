package com.qualenex.common.longlink

import android.os.Handler
import android.os.Looper

/**
 * Declared as an object, so any state added here is one process-wide instance.
 */
object IMHeartBeatManager {
    private const val INTERVAL_MS = 30_000L
    private val handler = Handler(Looper.getMainLooper())
    private var started = false

    private val beat = object : Runnable {
        override fun run() {
            LongLinkManager.manualPingPong()
            handler.postDelayed(this, INTERVAL_MS)
        }
    }

    // Called on every resume of the main screen; the loop is started once.
    fun start() {
        if (started) return
        started = true
        handler.postDelayed(beat, INTERVAL_MS)
    }
}
