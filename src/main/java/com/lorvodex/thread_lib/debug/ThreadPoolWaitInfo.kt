/*
 * Holds mutable wait statistics for one named thread pool: task counts split by wait length, the
 * queue peak, average and longest waits, their ratios and pool sizes. toString joins them into one
 * comma-separated line.
 */
package com.lorvodex.thread_lib.debug

class ThreadPoolWaitInfo(
    var threadPoolName: String,
    var totalTaskNum: Int,
    var waitTaskNum: Int,
    var longWaitTaskNum: Int,
    var veryLongWaitTaskNum: Int,
    var largestTaskNumInQueue: Int,
    var avgWaitTime: Int,
    var avgWaitTimeForAllTask: Int,
    var longestWaitTime: Int,
    var waitRatio: Float,
    var longWaitRatio: Float,
    var veryLongWaitRatio: Float,
    var corePoolSize: Int,
    var largestThreadNum: Int
) {
    override fun toString(): String {
        // Name, core size and largest thread count come first without labels, so their order is
        // the only key to them.
        return "$threadPoolName, $corePoolSize, $largestThreadNum, " +
                "totalNum=$totalTaskNum, waitNum=$waitTaskNum, longNum=$longWaitTaskNum, veryLongNum=$veryLongWaitTaskNum, " +
                "largestNum=$largestTaskNumInQueue, avgTime=$avgWaitTime, avgAllTask=$avgWaitTimeForAllTask, " +
                "longestTime=$longestWaitTime, ratio=$waitRatio, longRatio=$longWaitRatio, veryLongRatio=$veryLongWaitRatio"
    }
}
