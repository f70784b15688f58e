/*
 * Combines two AggregatedThreadDetail values for the same thread name, as CpuSummary.mergeValue
 * does with the old value first and the new value second. Counts, usage sums and the time span
 * come from both arguments, while the thread list, name and status come only from the second, so
 * the first argument's thread list is not carried over.
 */
package com.lorvodex.scalpel.cpu

import kotlin.math.max
import kotlin.math.min

/**
 * 合并同名线程的聚合信息，线程 id 取后者中 cpu 使用最高的线程
 */
object ThreadGroupMerge : (AggregatedThreadDetail, AggregatedThreadDetail) -> AggregatedThreadDetail {
    override fun invoke(
        localAggregatedThreadDetail: AggregatedThreadDetail,
        lastAggregatedThreadDetail: AggregatedThreadDetail
    ): AggregatedThreadDetail {
        // tid is the threadId of the highest cpuPercent entry in the second argument's threadList,
        // or 0 when that list is empty; entries at 20 and 45 percent give the id of the 45 percent
        // thread.
        return AggregatedThreadDetail(
            tid = lastAggregatedThreadDetail.threadList.maxByOrNull { thread ->
                thread.cpuPercent
            }?.threadId ?: 0L,
            threadList = lastAggregatedThreadDetail.threadList,
            name = lastAggregatedThreadDetail.name,
            status = lastAggregatedThreadDetail.status,
            totalCpuUsage = localAggregatedThreadDetail.totalCpuUsage + lastAggregatedThreadDetail.totalCpuUsage,
            userUsage = localAggregatedThreadDetail.userUsage + lastAggregatedThreadDetail.userUsage,
            systemUsage = localAggregatedThreadDetail.systemUsage + lastAggregatedThreadDetail.systemUsage,
            aggregateCount = localAggregatedThreadDetail.aggregateCount + lastAggregatedThreadDetail.aggregateCount,
            appearCount = localAggregatedThreadDetail.appearCount + lastAggregatedThreadDetail.appearCount,
            startTime = min(
                localAggregatedThreadDetail.startTime,
                lastAggregatedThreadDetail.startTime
            ),
            endTime = max(
                localAggregatedThreadDetail.endTime,
                lastAggregatedThreadDetail.endTime
            )
        )
    }

}
