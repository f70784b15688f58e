/*
 * Holds a snapshot of one thread pool's sizing, queueing and execution statistics and renders it
 * as a single padded log line. formatDetails prints nearly every field, while formatSummary prints
 * a shorter subset with wider name padding. Neither method computes anything, so the numbers are
 * printed exactly as supplied.
 */
package com.lorvodex.thread_lib.thread_pool

class ThreadPoolInfo(
    val threadPoolName: String, // 线程池名称
    val coreSize: Int,          // 核心线程数
    val maxSize: Int,           // 最大线程数
    val currentPoolSize: Int,   // 当前线程数

    val largestPoolSize: Int,   // 历史峰值线程数
    val keepAliveTime: Long,    // 非核心线程允许空闲的时间

    val averageQueuedTime: Int,     // 任务平均入队时间
    val lastestAverageQueuedTime: Int,  // 最近单次任务平均入队时间
    val largestQueuedTime: Int,     // 最长任务入队时间
    val queuedTaskRatio: Float,     // 任务排队比例
    val totalTaskNum: Int,          // 累计任务数
    val largestQueueSize: Int,      // 最大排队任务数
    val longWaitTaskNum: Int,       // 累计长时间等待的任务数
    val lastestLongWaitTaskNum: Int,    // 最近长时间等待的任务数
    val abortTaskNum: Int,          // 被移除队列的任务数

    val avgTaskTime: Int,           // 任务平均执行时间
    val lastestAverageExeTime: Int,     // 最近单次任务平均执行时间
    val largestExeTime: Int,        // 最长任务执行时间
    val currentQueueNum: Int,       // 当前排队的任务数
    val executingTaskNum: Int,      // 执行中的任务数
    val totalFinishedTaskNum: Int,  // 累计完成的任务数
    val canceledTaskNum: Int,       // 累计被cancel的任务
    val longTaskNum: Int,           // 长任务数
    val middleTaskNum: Int,         // 中任务数
    val shortTaskNum: Int,          // 短任务数
    val longTaskRatio: Float,       // 长任务占比
) {

    /**
     * Each %-Ns left-aligns a bracketed group and pads it with spaces to at least N characters.
     * Longer groups are not cut, so columns drift when values are large. For example, a pool named
     * "io" becomes "io, " followed by 14 spaces to fill 18.
     */
    fun formatDetails(): String {
        val logMsg = String.format(
            "%-18ssize = %-21s tnum = %-31s qtime = %-45s etime = %-30s",
            threadPoolName + ", ",
            "[ $coreSize, $maxSize, $currentPoolSize, $largestPoolSize, $keepAliveTime], ",
            "[ $totalTaskNum, $currentQueueNum, $executingTaskNum, $totalFinishedTaskNum, $canceledTaskNum, $abortTaskNum ],",
            "[ ${averageQueuedTime}ms, ${lastestAverageQueuedTime}ms, ${largestQueuedTime}ms, $largestQueueSize, $queuedTaskRatio%, $longWaitTaskNum, $lastestLongWaitTaskNum ],",
            "[ ${avgTaskTime}ms, ${lastestAverageExeTime}ms, ${largestExeTime}ms, $longTaskNum, $middleTaskNum, $shortTaskNum, $longTaskRatio% ]",
        )
        return logMsg
    }

    /**
     * Keeps only total tasks, average and largest times, largest queue size and the two ratios.
     * The ratios are printed as stored with a % sign appended, not scaled.
     */
    fun formatSummary(): String {
        val logMsg = String.format(
            "%-25ssize = %-28s tnum = %-15s qtime = %-35s etime = %-40s",
            threadPoolName + ", ",
            "[ $coreSize, $maxSize, $currentPoolSize, $largestPoolSize, $keepAliveTime], ",
            "[ $totalTaskNum ], ",
            "[ ${averageQueuedTime}ms, ${largestQueuedTime}ms, $largestQueueSize, $queuedTaskRatio% ], ",
            "[ ${avgTaskTime}ms, ${largestExeTime}ms, $longTaskRatio% ]",
        )
        return logMsg
    }
}
