/*
 * Declares every outward event hook of the thread-pool library: app foreground, background, enter
 * and exit changes, task exceptions, rejections, duplicate pools, downgrades and size changes,
 * task timing, frequency and delay reports, snapshot-based exception reports carrying pool state
 * and queue size, and APM metric reports. No method has a default body, so an implementer must
 * define all of them, including the deprecated reportLongQueueTask. reportThreadApmInfo takes the
 * same ThreadApmInfo type that ThreadApmReport builds and passes to a callback method of that
 * name.
 */
package com.lorvodex.thread_lib.apm

import android.app.Activity
import com.lorvodex.thread_lib.apm.thread_pool_info.ThreadPoolApmInfo
import com.lorvodex.thread_lib.model.PoolState
import com.lorvodex.thread_lib.monitor.delay_task.DelayTaskApmInfo
import com.lorvodex.thread_lib.monitor.frequent_task.FrequentTaskApmInfo
import com.lorvodex.thread_lib.monitor.long_task.LongTaskApmInfo
import com.lorvodex.thread_lib.monitor.task_snapshot.TaskSnapshotReason
import com.lorvodex.thread_lib.monitor.top_task.TaskExeTimeInfo
import com.lorvodex.thread_lib.thread_pool.downgrade.ThreadPoolDowngradeInfo
import com.lorvodex.thread_lib.thread_pool.expansion.ThreadPoolSizeChangeInfo

/**
 * 线程池库对外事件回调
 */
interface ThreadLibCallback {
    /**
     * Receives the Activity involved, as does onBackground below; the interface sets no rule on
     * which thread calls either.
     */
    fun onForeground(activity: Activity)
    fun onBackground(activity: Activity)
    /**
     * Takes no arguments, unlike the foreground and background hooks, so no Activity is available
     * here or in onAppExit.
     */
    fun onAppEnter()
    fun onAppExit()
    /**
     * Takes no arguments; any version data an implementer needs must come from elsewhere.
     */
    fun onThreadLibVersionUpgrade()

    /**
     * 任务的异常捕捉
     *
     * @param threadPoolName 线程池名称
     * @param taskName       任务名称
     * @param exception      异常信息
     */
    fun reportTaskException(threadPoolName: String, taskName: String, exception: Throwable)

    /**
     * 任务进入阻塞队列较长时间，则需要上报接口提醒
     *
     * @param threadPoolName 线程池名称
     * @param taskName       任务名称
     * @param waitTimeMs     任务等待时长
     */
    @Deprecated("业务异常速度太快，服务端接收不过来，注销该事件的上报")
    fun reportLongQueueTask(threadPoolName: String, taskName: String, waitTimeMs: Long)

    /**
     * Carries only a command name, with no pool name or exception, unlike reportTaskRejected and
     * reportTaskException.
     */
    fun reportNoExecuteName(commandName: String)

    /**
     * 任务被拒绝时上报
     *
     * @param taskName 任务名称
     */
    fun reportTaskRejected(taskName: String, srcPoolName: String, targetPoolName: String)

    /**
     * 上报线程apm指标
     */
    fun reportThreadApmInfo(threadApmInfo: ThreadApmInfo)

    /**
     * 线程池重复初始化时上报
     */
    fun reportDuplicateThreadPool(threadPoolName: String)

    /**
     * 线程池降级上报
     */
    fun reportPoolDowngrade(threadPoolDowngradeInfo: ThreadPoolDowngradeInfo)

    /**
     * 线程池扩容上报
     */
    fun reportPoolSizeChange(threadPoolExpansionInfo: ThreadPoolSizeChangeInfo)

    /**
     * 任务执行时间上报
     */
    fun reportTopTask(taskExeTimeInfo: TaskExeTimeInfo, creatStack: String?)

    /**
     * 任务频繁调用上报
     */
    fun reportFrequentTask(frequentTaskApmInfo: FrequentTaskApmInfo)

    /**
     * 任务执行时间上报
     */
    fun reportLongTask(longTaskApmInfo: LongTaskApmInfo)

    /**
     * 延迟任务上报
     */
    fun reportDelayTask(delayTaskApmInfo: DelayTaskApmInfo)

    /**
     * 线程池扩容后的性能采集
     */
    fun reportExpansionTopTaskException(
        snapshotReason: TaskSnapshotReason,
        zipFileName: String,
        threadPoolName: String,
        queueSize: Int,
        expansionLevel: Int,
        poolState: PoolState,
        expansionLongWaitTaskName: String,
        expansionLongWaitTaskId: Int,
        expansionLongWaitTime: Int,
        taskName: String,
        taskId: Int,
        waitTimeMs: Long,
        taskCount: Int,
        taskCreateStack: Throwable?
    )

    /**
     * 线程池扩容后的长任务上报
     */
    fun reportExpansionLongTaskException(
        snapshotReason: TaskSnapshotReason,
        zipFileName: String,
        threadPoolName: String,
        queueSize: Int,
        expansionLevel: Int,
        poolState: PoolState,
        expansionLongWaitTaskName: String,
        expansionLongWaitTaskId: Int,
        expansionLongWaitTime: Int,
        taskName: String,
        taskId: Int,
        exeTimeMs: Long,
        taskCreateStack: Throwable?,
        runningStack: Array<out StackTraceElement>?
    )

    /**
     * 立即上报sentry
     * @param zipFileName 堆栈压缩包名称
     * @param threadPoolName 线程池名称
     * @param queueSize 线程池队列大小
     * @param expansionLevel 扩容等级
     * @param poolState 线程池状态
     * @param expansionLongWaitTaskName 等待超时的任务名称
     * @param expansionLongWaitTaskId 等待超时的任务编号
     * @param expansionLongWaitTime 任务等待时长
     */
    fun notifyReportSentry(
        snapshotReason: TaskSnapshotReason,
        zipFileName: String,
        threadPoolName: String,
        queueSize: Int,
        expansionLevel: Int,
        poolState: PoolState,
        expansionLongWaitTaskName: String,
        expansionLongWaitTaskId: Int,
        expansionLongWaitTime: Int
    )

    /**
     * 上报三方线程池监控的apm指标
     *
     * @param threadPoolApmInfo 三方线程池监控的apm指标
     * @param isColdStartApm    是否为线程池中冷启动的apm
     */
    fun reportThreadPoolApmInfo(threadPoolApmInfo: ThreadPoolApmInfo, isColdStartApm: Boolean)
}
