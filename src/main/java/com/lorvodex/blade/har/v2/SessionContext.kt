/*
 * Holds one session's identity, inference statistics and an active flag, plus a coroutine scope on
 * the manager's processing dispatcher. The scope's SupervisorJob is a child of the processing
 * scope's Job, so one failed child does not cancel its siblings.
 */
package com.lorvodex.blade.har.v2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

class SessionContext(
    id: String,
    startTimeMs: Long,
    coroutineManager: HARCoroutineManager
) {
    val sessionId: String = id
    val startTimeMs: Long = startTimeMs
    private val job = coroutineManager.processingScope.coroutineContext[Job]
    private val supervisor = SupervisorJob(job)
    val scope = CoroutineScope(supervisor + coroutineManager.processingDispatcher)

    val inferenceCount = AtomicInteger(0)
    val averageInferenceTime = AtomicReference(0f)
    val active = AtomicBoolean(false)

    fun reset() {
        inferenceCount.set(0)
        averageInferenceTime.set(0f)
        active.set(false)
    }

    /**
     * Keeps a running mean, taking inferenceCount as the number of samples already averaged: count
     * 2, average 10 and a new 16 give (20 + 16) / 3 = 12.
     */
    fun recordInference(inferenceTimeMs: Float) {
        val count = inferenceCount.get()
        val oldSum = averageInferenceTime.get() * count
        val newCount = count + 1
        val newAverage = (oldSum + inferenceTimeMs) / newCount
        averageInferenceTime.set(newAverage)
    }

    // Cancels the session's jobs and waits until they have finished.
    suspend fun awaitCompletion() {
        supervisor.cancelAndJoin()
    }
}
