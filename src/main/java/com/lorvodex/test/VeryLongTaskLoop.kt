/*
 * Passes count named tasks to LightExecutor.execute one second apart; each runs VeryLongTaskSleep
 * for five seconds, so up to five overlap.
 */
package com.lorvodex.test

import android.os.SystemClock
import com.lorvodex.utils.async.LightExecutor

internal class VeryLongTaskLoop(private val count: Int) : () -> Unit {

    override fun invoke() {
        repeat(count) {
            LightExecutor.execute("very_long_task_$it", VeryLongTaskSleep)
            SystemClock.sleep(1000)
        }
    }
}
