/*
 * Every 90 ms, wraps TaskOnOtherPoolSleep in a NORMAL-priority named XYRunnableWrapper and passes
 * it to executeImmediate. The loop stops only after Int.MAX_VALUE iterations.
 */
package com.lorvodex.test

import android.os.SystemClock
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnableWrapper

internal object TaskOnOtherPoolLoop : () -> Unit {

    override fun invoke() {
        repeat(Int.MAX_VALUE) {
            LightExecutor.executeImmediate(XYRunnableWrapper(TaskOnOtherPoolSleep, "immediate_task_$it", XYTaskPriority.NORMAL))
            SystemClock.sleep(90)
        }
    }
}
