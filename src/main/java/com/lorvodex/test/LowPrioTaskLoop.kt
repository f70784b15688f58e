/*
 * Submits count named short-IO tasks at LOW priority with a null callback, 50 ms apart, while each
 * task sleeps 100 ms.
 */
package com.lorvodex.test

import android.os.SystemClock
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.utils.async.LightExecutor

internal class LowPrioTaskLoop(private val count: Int) : () -> Unit {

    override fun invoke() {
        repeat(count) {
            LightExecutor.submitNamedFunctionShortIoWithCallback("low_prio_task_$it",
                    LowPrioTaskSleep,
                    null,
                    XYTaskPriority.LOW)
            SystemClock.sleep(50)
        }
    }
}
