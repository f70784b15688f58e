/*
 * Runs network tasks through a supplied executor, wrapping each command so that waitIfSaturated is
 * attached as its before-step, and routing it to the throttled pool, the high-priority overflow
 * pool or the main executor. waitIfSaturated is a one-time gate: every wrapped task raises the
 * pending count, and once the count reaches waitThreshold a task blocks on waitLock; after that
 * the waiting flag stays cleared. The pools, executor and logTag are lateinit and must be set
 * before the first dispatch.
 */
package com.lorvodex.skynet.executor

import android.os.SystemClock
import com.lorvodex.net.api.executor.ComparableRunnableWithBefore
import com.lorvodex.net.api.executor.RunnableWithBefore
import com.lorvodex.skynet.annotations.Priority
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class XhsNetExecutor : Executor {

    private val pendingCount = AtomicInteger(0)
    private val runningCount = AtomicInteger(0)
    private val waiting = AtomicBoolean(true)

    lateinit var highPriorityPool: LightThreadPoolExecutor<Runnable>

    lateinit var throttledPool: LightThreadPoolExecutor<Runnable>

    private val waitLock = Object()

    lateinit var executor: Executor
    lateinit var logTag: String
    var waitThreshold: Int = 0
    var timeoutMs: Long = 0L
    var waitDisabled: Boolean = false
    var notifyWaiters: Boolean = true
    var priorityRouting: Boolean = false

    fun dispatch(command: Runnable, priority: Int, isThrottled: Boolean = false) {
        // command 实现了 Comparable 时，包装后仍需保持可比较
        val runnable = if (command is Comparable<*>) {
            ComparableRunnableWithBefore(command) { waitIfSaturated() }
        } else {
            RunnableWithBefore(command) { waitIfSaturated() }
        }

        if (isThrottled) {
            throttledPool.execute(runnable)
        } else if (priorityRouting && executor is LightThreadPoolExecutor<*>) {
            // A task of at least HIGH priority is moved to highPriorityPool only when the main
            // pool's active threads have reached its normal core size. With normalCoreSize 4, an
            // activeCount of 4 sends it there, while an activeCount of 3 keeps it on the main
            // executor.
            if (priority >= Priority.HIGH.num
                && (executor as LightThreadPoolExecutor<*>).activeCount >= (executor as LightThreadPoolExecutor<*>).poolConfig.normalCoreSize
            ) {
                highPriorityPool.execute(runnable)
                return
            }

            executor.execute(runnable)
        } else {
            executor.execute(runnable)
        }
    }

    @TryCatchReviewed
    private fun waitIfSaturated() {
        if (waitDisabled) {
            return
        }
        val start = SystemClock.elapsedRealtime()
        // With waitThreshold 3, the first three tasks see counts 0, 1 and 2 and pass. The fourth
        // sees 3 and may block.
        if (pendingCount.getAndIncrement() >= waitThreshold) {
            if (waiting.get()) {
                synchronized(waitLock) {
                    val start = SystemClock.elapsedRealtime()
                    try {
                        // The flag is checked again under the lock because another thread may have
                        // cleared it while this one waited to enter. A timeoutMs of 0 makes wait
                        // block until notified.
                        if (waiting.get()) {
                            waitLock.wait(timeoutMs)
                        }
                    } catch (e: Exception) {
                        XHSLog.infoAppLog(logTag, "Waiting status was broken.")
                    } finally {
                        // The flag is cleared whatever the outcome, so the gate opens only once.
                        // If notifyWaiters is false, other blocked tasks stay asleep until their
                        // own timeout ends.
                        waiting.getAndSet(false)
                        if (notifyWaiters) {
                            waitLock.notifyAll()
                        }
                    }
                    val end = SystemClock.elapsedRealtime()
                    XHSLog.infoAppLog(logTag, "Waiting for ${end - start}ms")
                }
            }
        }
        // Records the time spent in this step, including calls that did not wait; it is skipped
        // only when waitDisabled returns early.
        ThreadContext.setFallbackMetric(start, SystemClock.elapsedRealtime())
    }

    override fun execute(command: Runnable) {
        dispatch(command, Priority.MIDDLE.num)
    }

    fun getRunningCount(): Int {
        return runningCount.get()
    }
}
