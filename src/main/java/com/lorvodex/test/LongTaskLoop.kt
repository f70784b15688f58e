/*
 * Passes count named tasks to LightExecutor.execute one second apart; each runs LongTaskSleep for
 * two seconds, so runs overlap.
 */
package com.lorvodex.test

import android.os.SystemClock
import com.lorvodex.utils.async.LightExecutor

internal class LongTaskLoop(private val count: Int) : () -> Unit {

    override fun invoke() {
        repeat(count) {
            LightExecutor.execute("long_task_$it", LongTaskSleep)
            SystemClock.sleep(1000)
        }
    }
}
