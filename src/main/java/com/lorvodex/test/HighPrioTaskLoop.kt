/*
 * Submits count named short-IO tasks at HIGH priority with no callback, 5 ms apart, while each
 * task sleeps 100 ms, so submissions pile up faster than tasks finish.
 */
package com.lorvodex.test

import android.os.SystemClock
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.utils.async.LightExecutor

internal class HighPrioTaskLoop(private val count: Int) : () -> Unit {

    override fun invoke() {
        repeat(count) {
            LightExecutor.submitNamedFunctionShortIoWithCallback("high_prio_task_$it",
                    HighPrioTaskSleep,
                    null,
                    XYTaskPriority.HIGH)
            SystemClock.sleep(5)
        }
    }
}
