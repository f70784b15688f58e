/*
 * Holds what is reported about one long-running task: the pool that created it, the pool that ran
 * it, whether it finished, its run time in milliseconds and two stack traces. Fields start as
 * "NOT_SET" or -1 until the monitor fills them in before reporting.
 */
package com.lorvodex.thread_lib.monitor.long_task

import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.async.LightExecutor

class LongTaskApmInfo(val taskName: String, val taskId: Int) {
    var createThreadPoolName: String = "NOT_SET"
    var exeThreadPoolName: String = "NOT_SET"
    var hasFinished: Boolean = false
    var exeDurationMs: Int = -1
    var exeStackStr: String = "NOT_SET"
    var createStackStr: String = "NOT_SET"
    var applicationId: String = LightExecutor.processName

    override fun toString(): String {
        return "LongTaskApmInfo(taskName='$taskName', taskId=$taskId, createThreadPoolName='$createThreadPoolName', exeThreadPoolName='$exeThreadPoolName', hasFinished=$hasFinished, exeDurationMs=$exeDurationMs, exeStackStr = $exeStackStr, createStackStr = $createStackStr, applicationId = ${applicationId})"
    }

    val isThreadPoolChanged: Boolean
        get() {
            // A supported proxy result replaces the comparison below.
            val patchProxyResult = PatchProxy.proxy0Para(this, LongTaskApmInfo::class.java, 34455)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Boolean
            }
            // True when the task ran in a pool other than its creating one.
            return createThreadPoolName != exeThreadPoolName
        }
}
