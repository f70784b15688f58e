package com.lorvodex.utils.core

import android.os.Handler
import android.os.Looper

/**
 * One handler on the main looper for the whole app: posts, delayed posts and removals.
 */
object UIHandler {
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    val looper: Looper
        get() = Looper.getMainLooper()

    @JvmStatic
    fun post(runnable: Runnable): Boolean = handler.post(runnable)

    @JvmStatic
    fun postDelayed(delayMillis: Long, runnable: Runnable): Boolean = handler.postDelayed(runnable, delayMillis)

    @JvmStatic
    fun postToMain(runnable: Runnable): Boolean = post(runnable)

    @JvmStatic
    fun postToMainDelayed(delayMillis: Long, runnable: Runnable): Boolean = postDelayed(delayMillis, runnable)

    /**
     * Runs at once when already on the main thread, else posts.
     */
    @JvmStatic
    fun runOnMain(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        runOnMain(runnable)
    }

    @JvmStatic
    fun remove(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }

    @JvmStatic
    fun removeCallbacks(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }
}
