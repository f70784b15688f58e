/*
 * Owns one background HandlerThread and its Handler, which the async utilities and their logging
 * post work to. Posted tasks run one at a time in posting order on that thread. It also converts
 * between a 1–10 priority scale and Android nice values from -20 to 19.
 */
package com.lorvodex.utils.async.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.annotation.CheckResult
import androidx.annotation.IntRange
import androidx.annotation.RestrictTo
import kotlin.jvm.JvmStatic

internal object LightKits {

    @JvmStatic
    @CheckResult
    fun androidThreadPriority(@IntRange(from = 1L, to = 10L) priority: Int): Int = when (priority) {
        1 -> 19
        2 -> 16
        3 -> 13
        4 -> 10
        5 -> 0
        6 -> -2
        7 -> -4
        8 -> -5
        9 -> -6
        10 -> -8
        else -> throw IllegalArgumentException("priority must be from 1 to 10")
    }

    /**
     * Started at class init with the lowest nice value, 19. The handler below is declared after it
     * because object properties initialize in order and the handler needs this thread's looper.
     */
    private val handlerThread = HandlerThread("AsyncHTing", 19).apply {
        this.start()
    }

    @JvmStatic
    @get:RestrictTo(RestrictTo.Scope.LIBRARY)
    internal val looper: Looper get() = handlerThread.looper

    @JvmStatic
    val isMainThread: Boolean get() = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    @CheckResult
    fun threadPriority(@IntRange(from = -20L, to = 19L) priority: Int): Int = when (priority) {
        in -20..-8 -> 10
        in -7..-6 -> 9
        -5 -> 8
        -4 -> 7
        in -3..-2 -> 6
        in -1..0 -> 5
        in 1..10 -> 4
        in 11..13 -> 3
        in 14..16 -> 2
        in 17..19 -> 1
        else -> throw IllegalArgumentException("priority must be from -20 to 19")
    }

    @JvmStatic
    fun work(body: () -> Unit) {
        handler.post {
            body()
        }
    }

    val handler: Handler = Handler(handlerThread.looper)

    @JvmStatic
    internal fun work(runnable: Runnable) {
        handler.post(runnable)
    }

    @JvmStatic
    internal fun workRemove(runnable: Runnable) {
        handler.removeCallbacks(runnable)
    }
}
