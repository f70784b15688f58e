/*
 * Passes count named tasks to LightExecutor.execute every 10 ms; each runs VeryShortTaskSleep,
 * which also lasts 10 ms.
 */
package com.lorvodex.test

import android.os.SystemClock
import com.lorvodex.utils.async.LightExecutor

internal class VeryShortTaskLoop(private val count: Int) : () -> Unit {

    override fun invoke() {
        repeat(count) {
            LightExecutor.execute("very_short_task_$it", VeryShortTaskSleep)
            SystemClock.sleep(10)
        }
    }
}
