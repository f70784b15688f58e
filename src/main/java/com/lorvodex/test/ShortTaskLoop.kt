/*
 * Passes count named tasks to LightExecutor.execute every 100 ms; each runs ShortTaskSleep, which
 * also lasts 100 ms.
 */
package com.lorvodex.test

import android.os.SystemClock
import com.lorvodex.utils.async.LightExecutor

internal class ShortTaskLoop(private val count: Int) : () -> Unit {

    override fun invoke() {
        repeat(count) {
            LightExecutor.execute("short_task_$it", ShortTaskSleep)
            SystemClock.sleep(100)
        }
    }
}
