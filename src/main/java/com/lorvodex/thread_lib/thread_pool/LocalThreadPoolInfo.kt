/*
 * Carries an immutable snapshot of one thread pool's sizes, task counts, queueing times and
 * execution times, and turns it into fixed-width log text. toDetailString prints every group and
 * toBriefString a subset, and both print the queue limit through getMaxQueueSizeText. Each method
 * first asks PatchProxy and, when it reports the call as supported, returns that result instead of
 * formatting.
 */
package com.lorvodex.thread_lib.thread_pool

import com.lorvodex.robust.PatchProxy

class LocalThreadPoolInfo(
    val threadPoolName: String,
    val coreSize: Int,
    val maxSize: Int,
    val currentPoolSize: Int,
    val largestPoolSize: Int,
    val keepAliveTime: Long,
    val maxQueueSize: Int,
    val averageQueuedTime: Int,
    val lastestAverageQueuedTime: Int,
    val largestQueuedTime: Int,
    val queuedTaskRatio: Float,
    val totalTaskNum: Int,
    val largestQueueSize: Int,
    val longWaitTaskNum: Int,
    val lastestLongWaitTaskNum: Int,
    val abortTaskNum: Int,
    val avgTaskTime: Int,
    val lastestAverageExeTime: Int,
    val largestExeTime: Int,
    val currentQueueNum: Int,
    val executingTaskNum: Int,
    val totalFinishedTaskNum: Int,
    val canceledTaskNum: Int,
    val longTaskNum: Int,
    val middleTaskNum: Int,
    val shortTaskNum: Int,
    val longTaskRatio: Float
) {

    /**
     * 参数说明
     *
     * 大小：['core', 'max', 'current', 'largest', 'keepAliveTime', 'maxSize'],
     *
     * 任务数量：['total', 'currentQueue', 'executing', 'finished', 'cancelled', 'abort'],
     *
     * 排队：['avgQueueTime', 'lastestAvgQueueTime','longestQueueTime', 'queueSize', 'queueTimeLongRatio',
     * 'longWaitTaskNum', 'lastestLongWaitTaskNum'],
     *
     * 执行：['avgExeTime', 'lastestAvgExeTime', 'longestExeTime', 'longExeTaskNum', 'middleExeTaskNum',
     * 'shortExeTaskNum', 'exeTimeLongRatio']
     */

    fun toDetailString(): String {
        // A supported result is cast to String and returned as is, so no local formatting runs.
        val result = PatchProxy.proxy0Para(this, LocalThreadPoolInfo::class.java, 37191)
        if (result.isSupported) {
            return result.result as String
        }
        // Each %-Ns pads its group on the right to N characters so columns line up across pools,
        // and never truncates; a name argument "io, " of 4 characters gets 14 trailing spaces. The
        // % signs after the ratios sit inside arguments, not the format string, so they print
        // literally and the ratios appear unscaled.
        return java.lang.String.format(
            "%-18ssize = %-26s tnum = %-31s qtime = %-45s etime = %-30s",
            "$threadPoolName, ",
            "[ $coreSize, $maxSize, $currentPoolSize, $largestPoolSize, $keepAliveTime, ${getMaxQueueSizeText()}], ",
            "[ $totalTaskNum, $currentQueueNum, $executingTaskNum, $totalFinishedTaskNum, $canceledTaskNum, $abortTaskNum ],",
            "[ ${averageQueuedTime}ms, ${lastestAverageQueuedTime}ms, ${largestQueuedTime}ms, $largestQueueSize, $queuedTaskRatio%, $longWaitTaskNum, $lastestLongWaitTaskNum ],",
            "[ ${avgTaskTime}ms, ${lastestAverageExeTime}ms, ${largestExeTime}ms, $longTaskNum, $middleTaskNum, $shortTaskNum, $longTaskRatio% ]"
        )
    }

    fun getMaxQueueSizeText(): String {
        val result = PatchProxy.proxy0Para(this, LocalThreadPoolInfo::class.java, 37179)
        if (result.isSupported) {
            return result.result as String
        }
        // A limit of 2147483647 (Int.MAX_VALUE) prints inf, while 128 prints 128.
        return if (maxQueueSize == Int.MAX_VALUE) "inf" else maxQueueSize.toString()
    }

    fun toBriefString(): String {
        val result = PatchProxy.proxy0Para(this, LocalThreadPoolInfo::class.java, 37180)
        if (result.isSupported) {
            return result.result as String
        }
        // Narrower than toDetailString: the task group keeps only the total, queueing drops the
        // latest average and wait counts, and execution keeps just the average, the longest and
        // the long-task ratio.
        return java.lang.String.format(
            "%-25ssize = %-33s tnum = %-15s qtime = %-35s etime = %-40s",
            "$threadPoolName, ",
            "[ $coreSize, $maxSize, $currentPoolSize, $largestPoolSize, $keepAliveTime, ${getMaxQueueSizeText()}], ",
            "[ $totalTaskNum ], ",
            "[ ${averageQueuedTime}ms, ${largestQueuedTime}ms, $largestQueueSize, $queuedTaskRatio% ], ",
            "[ ${avgTaskTime}ms, ${largestExeTime}ms, $longTaskRatio% ]"
        )
    }
}
