/*
 * Keeps process-wide CPU sampling state in one object. recordThreadInfo groups ThreadInfo samples
 * by timestamp, addCpuRecordTimestamps registers that timestamp and publishes its threads sorted
 * by cpuPercent, and removeExpiredRecords drops timestamps older than a given duration.
 * analyzeThreads reads the last 15 seconds of samples, keeps thread names that appear often enough
 * with a high average, and folds them into the aggregatedThreadDetails left by the previous run.
 * The per-timestamp map, the timestamp list and aggregatedThreadDetails are mutated under lock.
 * latestThreadInfos only sees samples recorded before their timestamp is registered. The rate and
 * processor-count fields go through plain setters and getters, and negative rates are handled when
 * they are read.
 */
package com.lorvodex.scalpel.cpu

import com.lorvodex.scalpel.cpu.model.ThreadInfo
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * CPU 信息汇总统计
 */
object CpuSummary {

    // CPU 使用率，小于 0 时按 0 处理
    @JvmField
    var cpuUsageRate = 0f
    // 降级使用的 CPU 使用率，小于 0 时使用 cpuUsageRate
    @JvmField
    var cpuUsageRateFallback = 0f
    // 上次采样时间
    @JvmField
    var lastSampleTime = 0L
    // 15s 内线程需要超过的出现次数
    var minSampleCount = 0
    // CPU 核心数
    @JvmField
    var processorCount = 0
    // 线程名前缀
    val threadNamePrefixes = listOf("Thread-")

    // 按采样时间戳记录的所有线程的CPU使用信息
    var threadInfoByTimestamp = mutableMapOf<Long, MutableList<ThreadInfo>>()
    // 记录CPU采样过程中的时间戳
    val cpuRecordTimestamps = LinkedList<Long>()

    /**
     * Monitor for every synchronized block here, guarding threadInfoByTimestamp,
     * cpuRecordTimestamps and aggregatedThreadDetails; latestThreadInfos and latestTimestamp are
     * atomic, and latestTimestamp is set outside it.
     */
    var lock = Any()

    // 线程按照cpu使用百分比降序排序
    val latestThreadInfos: AtomicReference<List<ThreadInfo>> = AtomicReference(emptyList())
    val latestTimestamp: AtomicReference<Long> = AtomicReference(0)

    /**
     * Result of the last analyzeThreads call, keyed by thread name; each call replaces this map
     * and reads the old one to accumulate totals.
     */
    var aggregatedThreadDetails: MutableMap<String, AggregatedThreadDetail> = mutableMapOf()

    var dumpTitle = ""

    // 采样率
    var sampleRate = 1

    /**
     * 指定采样时间基准戳
     */
    fun addCpuRecordTimestamps(timestampMs: Long) {
        // removeExpiredRecords stops at the first head entry that is not older than its cutoff, so
        // timestamps must be added in ascending order; the published list holds only threads
        // already recorded for this exact timestamp, or is empty when none were.
        synchronized(lock) {
            cpuRecordTimestamps.add(timestampMs)
            // 保持有序
            latestThreadInfos.set(threadInfoByTimestamp[timestampMs]?.sortedByDescending { it.cpuPercent } ?: emptyList())
        }
        latestTimestamp.set(timestampMs)
    }

    /**
     * CPU 使用 Top 线程 聚合分析计算
     * 基准时间前15s往前算, 例如基准时间 9点30分
     *   兜底 9点30分的数据
     *   基本的 9点15分-9点30分的数据
     * 筛选 15s 内出现次数超过 minSampleCount 且平均 cpu > 30 的线程, 并与上次分析的结果合并
     */
    fun analyzeThreads(currentTime: Long) {
        // The window is inclusive at both ends, so currentTime 100000 gives 85000..100000.
        val windowStartTime = currentTime - 15 * 1000 // 15s
        // Per-name sums over every sample in the window; appearCount ends as the number of samples
        // in which the name occurs.
        val threadDetailsFrom9_15_15For9_30: MutableMap<String, AggregatedThreadDetail> = mutableMapOf() // 基准值
        // Per-name details of the sample at exactly currentTime, left empty if no sample has that
        // timestamp.
        var threadDetailsFrom9_30_15For9_45: MutableMap<String, AggregatedThreadDetail> = mutableMapOf()  // 兜底值
        synchronized(lock) {
            val threadInfoFrom9_15_15For9_45: MutableMap<Long, MutableList<ThreadInfo>> =
                threadInfoByTimestamp.filter { (timestamp, _) ->
                    timestamp in windowStartTime..currentTime
                }.toMutableMap()
            threadInfoFrom9_15_15For9_45.forEach { (timestamp, threadInfos) ->
                val threadDetailsForThisTimestamp: MutableMap<String, AggregatedThreadDetail> =
                    mutableMapOf()
                // Threads sharing a name within one sample fold into one detail: two Thread-1
                // entries at 50 and 40 give totalCpuUsage 90, aggregateCount 2 and appearCount 1.
                threadInfos.forEach { ThreadInfo ->
                    val threadName = ThreadInfo.threadName
                    val aggregatedDetail = threadDetailsForThisTimestamp[threadName] ?: AggregatedThreadDetail(
                        tid = ThreadInfo.threadId,
                        threadList = mutableListOf(),
                        name = threadName,
                        status = "",
                        totalCpuUsage = 0.0,
                        userUsage = 0.0,
                        systemUsage = 0.0,
                        aggregateCount = 0,
                        startTime = timestamp,
                        endTime = timestamp,
                        appearCount = 1
                    ).also {
                        threadDetailsForThisTimestamp[threadName] = it
                    }
                    // The last thread of that name in this sample decides tid and status.
                    aggregatedDetail.tid = ThreadInfo.threadId
                    aggregatedDetail.threadList.add(ThreadInfo)
                    aggregatedDetail.totalCpuUsage += ThreadInfo.cpuPercent
                    aggregatedDetail.userUsage += ThreadInfo.userPercent
                    aggregatedDetail.systemUsage += ThreadInfo.kernelPercent
                    aggregatedDetail.status = ThreadInfo.status
                    aggregatedDetail.aggregateCount++
                    if (timestamp < aggregatedDetail.startTime) {
                        aggregatedDetail.startTime = timestamp
                    }
                    if (timestamp > aggregatedDetail.endTime) {
                        aggregatedDetail.endTime = timestamp
                    }

                }
                if (timestamp == currentTime) {
                    threadDetailsFrom9_30_15For9_45 = threadDetailsForThisTimestamp
                }
                // ThreadGroupMerge sums counts and usage across samples, while the thread list and
                // status come from the sample merged later.
                threadDetailsForThisTimestamp.forEach { (k, v) ->
                    threadDetailsFrom9_15_15For9_30.mergeValue(k, v, ThreadGroupMerge)
                }
            }

        }
        synchronized(lock) {
            aggregatedThreadDetails = threadDetailsFrom9_15_15For9_30.filter {
                // Needs strictly more than minSampleCount appearances and an average above 30 per
                // appearance: with a 1000 ms interval minSampleCount is 9, so 10 appearances
                // totalling 350 (average 35) pass, and names failing the test are dropped even if
                // they were present before.
                it.value.appearCount > minSampleCount && it.value.totalCpuUsage / it.value.appearCount > 30
            }.map { aggregatedThreadDetail ->
                val localAggregatedThreadDetail =
                    threadDetailsFrom9_30_15For9_45[aggregatedThreadDetail.key]
                val lastAggregatedThreadDetail =
                    aggregatedThreadDetails[aggregatedThreadDetail.key]
                if (lastAggregatedThreadDetail != null) {
                    if (localAggregatedThreadDetail == null) {
                        aggregatedThreadDetail.key to lastAggregatedThreadDetail
                    } else {
                        aggregatedThreadDetail.key to AggregatedThreadDetail(
                            tid = localAggregatedThreadDetail.tid,
                            threadList = localAggregatedThreadDetail.threadList,
                            name = localAggregatedThreadDetail.name,
                            status = localAggregatedThreadDetail.status,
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
                            ),
                        )
                    }
                } else {
                    aggregatedThreadDetail.key to aggregatedThreadDetail.value
                }
            }.toMap(mutableMapOf())
        }
    }

    /**
     * After clearing, the next analyzeThreads treats every passing name as new and stores its
     * window sums.
     */
    fun clearAggregatedThreads() {
        synchronized(lock) {
            aggregatedThreadDetails.clear()
        }
    }

    /**
     * 移除指定时间戳前的线程信息和时间戳记录
     */
    fun removeExpiredRecords(timestampMs: Long, maxDurationMs: Long) {
        // Example: timestampMs 100000 and maxDurationMs 60000 give cutoff 40000, so earlier
        // timestamps are removed and 40000 stays; map entries are removed only for timestamps
        // registered through addCpuRecordTimestamps.
        synchronized(lock) {
            // 计算需要保留的最早时间
            val cutoffTime = timestampMs - maxDurationMs

            // 移除指定时间戳前的线程信息和时间戳记录
            while (cpuRecordTimestamps.isNotEmpty() && cpuRecordTimestamps.first < cutoffTime) {
                val removedTimestamp = cpuRecordTimestamps.removeFirst()
                threadInfoByTimestamp.remove(removedTimestamp)
            }
        }
    }

    // 已有值时使用 remappingFunction 合并，否则直接放入
    fun <K, V> MutableMap<K, V>.mergeValue(
        key: K,
        value: V,
        remappingFunction: (V, V) -> V
    ) {
        // A key mapped to null counts as absent, so value is stored without calling
        // remappingFunction.
        val oldValue = this[key]
        if (oldValue != null) {
            this[key] = remappingFunction(oldValue, value)
        } else {
            this[key] = value
        }
    }


    // 记录线程信息
    fun recordThreadInfo(timestampMs: Long, threadInfo: ThreadInfo, intervalMs: Long) {
        val threadId = threadInfo.threadId
        // Recomputed on every call, with integer division first: 2000 ms gives 15000/2000 = 7,
        // then 7*0.6 = 4.2, then ceil gives 5; intervals above 15000 give 0, and an interval of 0
        // throws ArithmeticException.
        minSampleCount =  ceil((15 * 1000 / intervalMs).toInt() * 0.6).toInt()
        // Entries with threadId -1 are not stored, though minSampleCount has already been updated.
        if (threadId == -1L){
            return
        }
        synchronized(lock) {
            // Samples taken at the same timestamp share one list, kept in arrival order.
            val infoList = threadInfoByTimestamp[timestampMs]
            if (infoList != null) {
                infoList.add(threadInfo)
            } else {
                threadInfoByTimestamp[timestampMs] = mutableListOf<ThreadInfo>().apply {
                    add(threadInfo)
                }
            }
        }
    }

    fun getCpuUsageRate(): Float {
        return if (cpuUsageRate < 0) {
            0f
        } else {
            cpuUsageRate
        }
    }

    fun getLastSampleTime(): Long {
        return lastSampleTime
    }

    fun getProcessorCount(): Int {
        return processorCount
    }

    /**
     * A non-negative fallback wins; otherwise the primary rate is used, clamped at 0, so fallback
     * -1 with rate -0.2 returns 0.
     */
    fun getEffectiveCpuUsageRate(): Float {
        return if (cpuUsageRateFallback < 0) {
            getCpuUsageRate()
        } else {
            cpuUsageRateFallback
        }
    }

    /**
     * No validation happens here; negative rates are stored and only clamped by the getters.
     */
    fun setCpuUsageRate(rate: Float) {
        cpuUsageRate = rate
    }

    fun setProcessorCount(count: Int) {
        processorCount = count
    }

    fun setCpuUsageRateFallback(rate: Float) {
        cpuUsageRateFallback = rate
    }
}
