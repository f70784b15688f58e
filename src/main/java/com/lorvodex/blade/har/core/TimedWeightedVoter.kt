/*
 * Keeps a bounded, lock-guarded queue of recent recognition results and turns it into one smoothed
 * decision by weighted voting. addResult drops results below confidenceThreshold, stamps the rest
 * with the current time and trims the oldest beyond windowSize. smooth weights each stored result
 * by confidence times exp(-timeDecayFactor * age in seconds), sums these weights per label and
 * reports the top two labels. Writers take the write lock and smooth takes the read lock.
 */
package com.lorvodex.blade.har.core

import com.lorvodex.blade.har.data.HARResult
import com.lorvodex.blade.logging.InternalLogging
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * 基于时间加权的投票器
 * 使用时间衰减因子和置信度加权来提高识别准确性
 * 
 * @property windowSize 滑动窗口大小，控制需要的样本数量
 * @property confidenceThreshold 置信度阈值，低于此值的结果将被忽略
 * @property timeDecayFactor 时间衰减因子，控制旧样本的影响权重
 */
class TimedWeightedVoter(
    private val windowSize: Int = 20,
    private val confidenceThreshold: Float = 0.3f,
    private val timeDecayFactor: Float = 0.3f
) : HARSmoother {

    /**
     * The timestamp is taken when addResult wraps the result, because addResult passes none, so
     * age counts from arrival in the voter.
     */
    data class TimedResult(
        val result: HARResult,
        val timestamp: Long = System.currentTimeMillis()
    )

    /**
     * LinkedList has no locking of its own, so every read and write of it here goes through lock.
     */
    private val resultQueue: Queue<TimedResult> = LinkedList()
    private val lock = ReentrantReadWriteLock()

    override fun addResult(result: HARResult) {
        // 如果置信度低于阈值，跳过该结果
        if (result.confidence < confidenceThreshold) {
            // Rejection happens before the lock is taken, so a low-confidence result never pushes
            // out a stored one.
            InternalLogging.warning(TAG, "Ignored low confidence result: ${result.activityLabel}, confidence: ${result.confidence}")
            return
        }

        lock.write {
            resultQueue.offer(TimedResult(result))
            // 如果队列超出窗口大小，移除最旧的样本
            while (resultQueue.size > windowSize) {
                resultQueue.poll()
            }
        }
    }

    override fun smooth(): SmoothResult {
        lock.read {
            if (resultQueue.isEmpty()) {
                InternalLogging.debug(TAG, "Result queue is empty, returning default result")
                return SmoothResult()
            }

            // Read once so every entry's age is measured against the same instant.
            val currentTime = System.currentTimeMillis()
            val activityWeights = mutableMapOf<String, Float>()
            var totalWeight = 0f

            // 计算每个活动的总权重
            resultQueue.forEach { timedResult ->
                val result = timedResult.result
                // 计算时间衰减因子 (越新的数据权重越大)
                val timeWeight = kotlin.math.exp(
                    -timeDecayFactor * ((currentTime - timedResult.timestamp) / 1000.0f)
                )
                // 最终权重 = 置信度 * 时间衰减因子
                val weight = result.confidence * timeWeight
                // With the default factor 0.3, a 0.8-confidence result that is 2 s old adds 0.8 *
                // exp(-0.6) ≈ 0.44 to its label.
                activityWeights[result.activityLabel] = 
                    (activityWeights[result.activityLabel] ?: 0f) + weight
                totalWeight += weight
            }

            // 如果总权重为0，返回默认结果
            if (totalWeight <= 0f) {
                InternalLogging.debug(TAG, "Total weight is 0, returning default result")
                // Reached when all weights are zero or negative, for example when exp underflows
                // to 0 in Float for samples several minutes old.
                return SmoothResult(sampleCount = resultQueue.size)
            }

            // 找出权重最高的两个活动
            val sortedWeights = activityWeights.entries.sortedByDescending { it.value }
            // The queue is non-empty here, so the "UNKNOWN" fallback matters only for the second
            // label when just one label is present.
            val topActivity = if (sortedWeights.isNotEmpty()) sortedWeights[0].key else "UNKNOWN"
            val topWeight = if (sortedWeights.isNotEmpty()) sortedWeights[0].value else 0f
            val secondActivity = if (sortedWeights.size > 1) sortedWeights[1].key else "UNKNOWN"
            val secondWeight = if (sortedWeights.size > 1) sortedWeights[1].value else 0f

            // 计算加权投票比例
            val weightedVotes = if (totalWeight > 0f) {
                (topWeight - secondWeight) / totalWeight
            } else {
                0f
            }

            // 计算队列中的平均置信度
            val averageConfidence = resultQueue.map { it.result.confidence }.average().toFloat()

            // decisionConfidence is the winning margin: with WALK 0.6, RUN 0.3 and total 1.0 it is
            // 0.3. topConfidence is the plain mean over all queued entries, ignoring age.
            val smoothResult = SmoothResult(
                primaryActivity = topActivity,
                secondaryActivity = secondActivity,
                primaryVotes = topWeight,
                secondaryVotes = secondWeight,
                decisionConfidence = weightedVotes,
                sampleCount = resultQueue.size,
                timestamp = currentTime,
                topConfidence = averageConfidence
            )

            // Each label's weight is logged together with its percentage of totalWeight.
            InternalLogging.debug(TAG, "Processed result: primary=${smoothResult.primaryActivity}, " +
                    "secondary=${smoothResult.secondaryActivity}, " +
                    "decisionConfidence=${smoothResult.decisionConfidence}, " +
                    "samples=${smoothResult.sampleCount}, " +
                    "votes: [${activityWeights.entries.joinToString(", ") { 
                        "${it.key}: ${String.format("%.2f", it.value)} (${String.format("%.1f", it.value / totalWeight * 100)}%)" 
                    }}]"
            )

            // Returning from inside lock.read still releases the read lock.
            return smoothResult
        }
    }

    override fun clear() {
        // The write lock means clearing cannot interleave with a smooth already in progress.
        lock.write {
            resultQueue.clear()
        }
    }

    companion object {
        private const val TAG = "TimedWeightedVoter"
    }
}
