/*
 * Sets up the LightExecutor thread library. A builder collects a name, a callback object, a thread
 * count of 1 and crash reporting switched on. The built parameters then go to LightExecutor.init
 * together with the application context. The callback receives lifecycle events and monitoring
 * reports from the library. Each reporting method first offers its arguments to PatchProxy and
 * returns if a patch claims the call; otherwise its body is empty, so the report has no effect
 * here.
 */
package com.qualenex.common.thread

import android.app.Application

import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.ThreadLibInitParamsBuilder
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor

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

import android.app.Activity

object LightExecutorInit {
    /**
     * Each call builds a fresh parameter set and calls LightExecutor.init again, because this
     * object keeps no flag recording a prior call.
     */
    fun init() {
        // Robust hotfix hook: a loaded patch may take over this method
        if (PatchProxy.proxyVoid0Para(this, LightExecutorInit::class.java, 9116)) {
            // When the hook reports the call as handled, neither the builder nor
            // LightExecutor.init runs.
            return
        }
        // The chain must end in build(). setThreadCount(1) and setEnableCrashReport(true) apply to
        // the same builder after the callback is set, and the resulting object is what reaches
        // LightExecutor.init below.
        var param = ThreadLibInitParamsBuilder.create()
            .setName("com.qualenex.diandian.MainActivity")
            .setCallback(object : ThreadLibCallback {
                // Passes the activity to the hook; with no patch claiming the call, nothing else
                // happens.
                override fun onBackground(activity: Activity) {
                    if (PatchProxy.proxyVoid1Para(activity,this, javaClass, 9072)) {
                        return
                    }
                }

                // Follows the same pattern as onBackground, with its own number.
                override fun onForeground(activity: Activity) {
                    if (PatchProxy.proxyVoid1Para(activity,this, javaClass, 9075)) {
                        return
                    }
                }

                // onAppEnter and onAppExit have no hook, so they ignore the event and a patch
                // cannot step in through PatchProxy here.
                override fun onAppEnter() {
                }

                override fun onAppExit() {
                }

                // Uses the three-argument hook form: pool name, task name and wait time are passed
                // in declared order, with the Long boxed.
                override fun reportLongQueueTask(threadPoolName: String, taskName: String, waitTime: Long) {
                    if (PatchProxy.proxyVoid3Para(threadPoolName, taskName, waitTime,this, javaClass, 9088)) {
                        return
                    }
                }

                // Callbacks this long use proxyVoid with an Object array instead of a fixed-count
                // helper such as proxyVoid3Para.
                override fun reportExpansionLongTaskException(
                    snapshotReason: TaskSnapshotReason,
                    zipFileName: String,
                    threadPoolName: String,
                    coreSize: Int,
                    maxSize: Int,
                    poolState: PoolState,
                    expansionLongWaitTaskName: String,
                    activeCount: Int,
                    queueSize: Int,
                    taskName: String,
                    taskCount: Int,
                    duration: Long,
                    throwable: Throwable?,
                    stackTrace: Array<out StackTraceElement>?,
                ) {

                    // The array holds all fourteen parameters in declared order, including the
                    // nullable throwable and stackTrace, with the Ints and the Long boxed. A patch
                    // reading it depends on that order.
                    if (PatchProxy.proxyVoid(arrayOf<Any?>(snapshotReason, zipFileName, threadPoolName, coreSize, maxSize, poolState, expansionLongWaitTaskName, activeCount, queueSize, taskName, taskCount, duration, throwable, stackTrace),this, javaClass, 9080)) {
                        return
                    }
                }

                // Has the same shape as the long-task report, except that rank replaces stackTrace
                // in the argument list.
                override fun reportExpansionTopTaskException(
                    snapshotReason: TaskSnapshotReason,
                    zipFileName: String,
                    threadPoolName: String,
                    coreSize: Int,
                    maxSize: Int,
                    poolState: PoolState,
                    expansionLongWaitTaskName: String,
                    activeCount: Int,
                    queueSize: Int,
                    taskName: String,
                    taskCount: Int,
                    duration: Long,
                    rank: Int,
                    throwable: Throwable?,
                ) {
                    // Also passes fourteen entries; here rank sits between duration and throwable.
                    if (PatchProxy.proxyVoid(arrayOf<Any?>(snapshotReason, zipFileName, threadPoolName, coreSize, maxSize, poolState, expansionLongWaitTaskName, activeCount, queueSize, taskName, taskCount, duration, rank, throwable),this, javaClass, 9082)) {
                        return
                    }
                }

                // Has no hook, so the version-upgrade notice is ignored outright.
                override fun onThreadLibVersionUpgrade() {}

                // This report and the single-object reports after it each forward their one
                // argument through proxyVoid1Para, then fall through with nothing done.
                override fun reportDelayTask(delayTaskApmInfo: DelayTaskApmInfo) {
                    if (PatchProxy.proxyVoid1Para(delayTaskApmInfo,this, javaClass, 9077)) {
                        return
                    }
                }

                override fun reportDuplicateThreadPool(threadPoolName: String) {
                    if (PatchProxy.proxyVoid1Para(threadPoolName,this, javaClass, 9078)) {
                        return
                    }
                }

                override fun reportFrequentTask(frequentTaskApmInfo: FrequentTaskApmInfo) {
                    if (PatchProxy.proxyVoid1Para(frequentTaskApmInfo,this, javaClass, 9086)) {
                        return
                    }
                }

                override fun reportLongTask(longTaskApmInfo: LongTaskApmInfo) {
                    if (PatchProxy.proxyVoid1Para(longTaskApmInfo,this, javaClass, 9089)) {
                        return
                    }
                }

                fun reportNoCoroutineName(blockName: String) {
                    if (PatchProxy.proxyVoid1Para(blockName,this, javaClass, 9090)) {
                        return
                    }
                }

                override fun reportNoExecuteName(commandName: String) {
                    if (PatchProxy.proxyVoid1Para(commandName,this, javaClass, 9091)) {
                        return
                    }
                }

                override fun reportPoolDowngrade(threadPoolDowngradeInfo: ThreadPoolDowngradeInfo) {
                    if (PatchProxy.proxyVoid1Para(threadPoolDowngradeInfo,this, javaClass, 9092)) {
                        return
                    }
                }

                override fun reportPoolSizeChange(threadPoolExpansionInfo: ThreadPoolSizeChangeInfo) {
                    if (PatchProxy.proxyVoid1Para(threadPoolExpansionInfo,this, javaClass, 9093)) {
                        return
                    }
                }

                // The exception goes to the hook along with the pool and task names. Without a
                // patch claiming the call, it is neither logged nor rethrown here.
                override fun reportTaskException(threadPoolName: String, taskName: String, exception: Throwable) {
                    if (PatchProxy.proxyVoid3Para(threadPoolName, taskName, exception,this, javaClass, 9094)) {
                        return
                    }
                }

                // The argument order is task name, then source pool, then target pool, matching
                // the declaration.
                override fun reportTaskRejected(taskName: String, srcPoolName: String, targetPoolName: String) {
                    if (PatchProxy.proxyVoid3Para(taskName, srcPoolName, targetPoolName,this, javaClass, 9096)) {
                        return
                    }
                }

                override fun reportThreadApmInfo(threadApmInfo: ThreadApmInfo) {
                    if (PatchProxy.proxyVoid1Para(threadApmInfo,this, javaClass, 9098)) {
                        return
                    }
                }

                // Uses the two-argument form, with the Boolean flag boxed next to the pool info.
                override fun reportThreadPoolApmInfo(threadPoolApmInfo: ThreadPoolApmInfo, flag: Boolean) {
                    if (PatchProxy.proxyVoid2Para(threadPoolApmInfo,flag,this, javaClass, 9099)) {
                        return
                    }
                }

                // extra may be null and is handed to the hook unchanged.
                override fun reportTopTask(taskExeTimeInfo: TaskExeTimeInfo, extra: String?) {
                    if (PatchProxy.proxyVoid2Para(taskExeTimeInfo, extra,this, javaClass, 9100)) {
                        return
                    }
                }

                // Its nine parameters match the leading nine of the two expansion exception
                // reports and go through the array form.
                override fun notifyReportSentry(
                    snapshotReason: TaskSnapshotReason,
                    zipFileName: String,
                    threadPoolName: String,
                    coreSize: Int,
                    maxSize: Int,
                    poolState: PoolState,
                    expansionLongWaitTaskName: String,
                    activeCount: Int,
                    queueSize: Int,
                ) {
                    // The array mirrors the nine parameters in declared order, with the Ints
                    // boxed.
                    if (PatchProxy.proxyVoid(
                            arrayOf<Any?>(snapshotReason, zipFileName, threadPoolName, coreSize, maxSize, poolState, expansionLongWaitTaskName, activeCount, queueSize),
                            this,
                            javaClass,
                            9068
                        )
                    ) {
                        return
                    }
                    TODO("Not yet implemented")
                }

            }).setThreadCount(1).setEnableCrashReport(true).build()
        // The context is read only after the parameters are built; getApp supplies the Application
        // that LightExecutor.init takes.
        val context: Application = XYUtilsCenter.getApp()
        // Starts the executor with the built parameters, after which the library reports back
        // through the callback object above.
        LightExecutor.init(context, param)
    }
}
