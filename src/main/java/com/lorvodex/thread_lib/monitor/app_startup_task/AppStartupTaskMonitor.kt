/*
 * Collects timings of tasks run during app startup into a concurrent queue. recordTask drops a
 * task if the config is off or its times are not positive. It also drops tasks that start after
 * firstScreenTime plus fsAfterTime, that fall outside the sample, or that cost below
 * costThreshold. Any other task is queued with the current startup point. Sampling is fixed per
 * process by one random bucket.
 */
package com.lorvodex.thread_lib.monitor.app_startup_task

import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.random.Random

/**
 * app 启动时任务阻塞监测
 */
object AppStartupTaskMonitor {

    /**
     * first screen time, not set while <= 0
     */
    var firstScreenTime: Long = 0

    /**
     * The bucket is drawn once in 0..99999, so a process is always or never sampled. With sample
     * 1000, about 1% of processes record.
     */
    val sampleBucket = Random.nextInt(100000)

    @Volatile
    var config: AppStartupTaskConfig = AppStartupTaskConfig()

    /**
     * startup point
     */
    var startupPoint: AppStartupPoint = AppStartupPoint.DEFAULT

    /**
     * cached apm info list
     */
    val apmInfos = ConcurrentLinkedQueue<AppStartupTaskApmInfo>()

    @TryCatchReviewed
    fun recordTask(taskName: String, start: Long, end: Long) {
        try {
            if (!config.enable) {
                // 不启用直接返回
                return
            }
            val cost = end - start
            // The first screen cutoff applies only once firstScreenTime is positive. With a first
            // screen at 5000 and fsAfterTime 200, a task starting at 5201 is dropped.
            if (start <= 0 || end <= 0 || firstScreenTime > 0 && start > firstScreenTime + config.fsAfterTime) {
                // 异常值 或 首屏之后的task，直接返回
                // ignore the case that firstScreenTime is set but start is greater than firstScreenTime + fsAfterTime
                return
            }

            if (!isSampled()) {
                // 未被采样，直接返回
                return
            }


            if (cost < config.costThreshold) {
                // 耗时小于阈值，直接返回
                return
            }

            var realTaskName = taskName
            // Empty or NOT_SET names take the name of the thread calling recordTask.
            if (taskName.isEmpty() || taskName == "NOT_SET") {
                // 任务名称未设置，使用当前线程名
                realTaskName = Thread.currentThread().name
            }

            // 记录task
            apmInfos.add(
                AppStartupTaskApmInfo(
                    realTaskName,
                    start,
                    end,
                    firstScreenTime,
                    startupPoint.point
                )
            )
        } catch (e: Throwable) {
            // Any failure is logged, not rethrown, so recording never fails its caller.
            XHSLog.errorAppLogThrowable("AppStartupTaskMonitor", e)
        }
    }

    /**
     * 是否被采样
     */
    fun isSampled(): Boolean {
        if (config.sample > 0) {
            if (config.sample >= sampleBucket) {
                return true
            }
            return false
        }
        return false
    }
}
