/*
 * An implementation of ThreadLibCallback that ignores every event except long-task reports. Each
 * long-task report bumps a shared atomic counter and writes the report's details to the debug log
 * through XhsThreadLog. The counter lives on the singleton, so it accumulates across every caller
 * and thread for the life of the process.
 */
package com.lorvodex.thread_lib.callback

import android.app.Activity

import com.lorvodex.thread_lib.apm.ThreadApmInfo
import com.lorvodex.thread_lib.apm.ThreadLibCallback
import com.lorvodex.thread_lib.apm.thread_pool_info.ThreadPoolApmInfo
import com.lorvodex.thread_lib.model.PoolState
import com.lorvodex.thread_lib.monitor.delay_task.DelayTaskApmInfo
import com.lorvodex.thread_lib.monitor.frequent_task.FrequentTaskApmInfo
import com.lorvodex.thread_lib.monitor.long_task.LongTaskApmInfo
import com.lorvodex.thread_lib.monitor.task_snapshot.TaskSnapshotReason
import com.lorvodex.thread_lib.monitor.top_task.TaskExeTimeInfo
import com.lorvodex.thread_lib.thread_pool.downgrade.ThreadPoolDowngradeInfo
import com.lorvodex.thread_lib.thread_pool.expansion.ThreadPoolSizeChangeInfo
import com.lorvodex.thread_lib.utils.XhsThreadLog

import java.util.concurrent.atomic.AtomicInteger

object DefaultThreadLibCallback : ThreadLibCallback {

    /**
     * Running count of long-task reports since the object was loaded; AtomicInteger keeps
     * concurrent reports from different pool threads from losing increments, and nothing here
     * resets it.
     */
    val longTaskCount = AtomicInteger(0)

    /**
     * Empty overrides like this one make the object a do-nothing sink for these events, so it can
     * be passed wherever a ThreadLibCallback is required without side effects.
     */
    override fun reportLongQueueTask(threadPoolName: String, taskName: String, waitTimeMs: Long) {}

    override fun reportTaskException(threadPoolName: String, taskName: String, exception: Throwable) {}

    override fun reportThreadApmInfo(threadApmInfo: ThreadApmInfo) {}

    override fun reportThreadPoolApmInfo(threadPoolApmInfo: ThreadPoolApmInfo, isColdStartApm: Boolean) {}

    override fun onAppEnter() {}

    override fun onAppExit() {}

    override fun onForeground(activity: Activity) {}

    override fun onBackground(activity: Activity) {}

    override fun reportDuplicateThreadPool(threadPoolName: String) {}

    override fun reportTopTask(taskExeTimeInfo: TaskExeTimeInfo, creatStack: String?) {}

    override fun reportLongTask(longTaskApmInfo: LongTaskApmInfo) {
        // Incrementing before logging means the logged count includes this report, e.g. the third
        // report logs count = 3, unless another thread increments in between, since the string
        // reads the counter again.
        longTaskCount.incrementAndGet()

        // When the info's isThreadPoolChanged flag is set, a banner line is logged ahead of the
        // detail line so those reports stand out in the log.
        if (longTaskApmInfo.isThreadPoolChanged) {
            XhsThreadLog.logDebug("------------------------------------> reject_task <------------------------------------")
        }
        // Both the creating and the executing pool names are logged, along with both stacks; the
        // embedded newline puts the execution stack on its own line.
        XhsThreadLog.logDebug("reportLongTask, count = ${longTaskCount}, createPool = ${longTaskApmInfo.createThreadPoolName}, exePool = ${longTaskApmInfo.exeThreadPoolName}, "
                + "taskName = ${longTaskApmInfo.taskName}, hasFinished = ${longTaskApmInfo.hasFinished}, exeTime = ${longTaskApmInfo.exeDurationMs}, "
                + "createStackStr = ${longTaskApmInfo.createStackStr}, \nexeStackStr = ${longTaskApmInfo.exeStackStr}")
    }

    override fun reportFrequentTask(frequentTaskApmInfo: FrequentTaskApmInfo) {}

    override fun reportPoolSizeChange(threadPoolExpansionInfo: ThreadPoolSizeChangeInfo) {}

    override fun reportPoolDowngrade(threadPoolDowngradeInfo: ThreadPoolDowngradeInfo) {}

    override fun reportDelayTask(delayTaskApmInfo: DelayTaskApmInfo) {}

    override fun reportTaskRejected(taskName: String, srcPoolName: String, targetPoolName: String) {}

    /**
     * The snapshot hooks receive the reason, archive name, queue size, expansion level and pool
     * state, but this default discards all of them.
     */
    override fun reportExpansionLongTaskException(snapshotReason: TaskSnapshotReason, zipFileName: String, threadPoolName: String,
                                                  queueSize: Int, expansionLevel: Int, poolState: PoolState, expansionLongWaitTaskName: String,
                                                  expansionLongWaitTaskId: Int, expansionLongWaitTime: Int, taskName: String, taskId: Int,
                                                  exeTimeMs: Long, taskCreateStack: Throwable?, runningStack: Array<out StackTraceElement>?) {}
    override fun reportExpansionTopTaskException(snapshotReason: TaskSnapshotReason, zipFileName: String, threadPoolName: String,
                                                 queueSize: Int, expansionLevel: Int, poolState: PoolState, expansionLongWaitTaskName: String,
                                                 expansionLongWaitTaskId: Int, expansionLongWaitTime: Int, taskName: String, taskId: Int,
                                                 waitTimeMs: Long, taskCount: Int, taskCreateStack: Throwable?) {}
    override fun notifyReportSentry(snapshotReason: TaskSnapshotReason, zipFileName: String, threadPoolName: String,
                                    queueSize: Int, expansionLevel: Int, poolState: PoolState, expansionLongWaitTaskName: String,
                                    expansionLongWaitTaskId: Int, expansionLongWaitTime: Int) {}
    override fun onThreadLibVersionUpgrade() {}
    override fun reportNoExecuteName(commandName: String) {}
}
