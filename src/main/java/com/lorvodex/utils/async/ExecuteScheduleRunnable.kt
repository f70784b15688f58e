/*
 * Runs a repeating task whose callable returns the delay before its next run, and re-arms itself
 * through OldLightExecutor. DiscardPolicy and DiscardOldPolicy tasks are tracked by runName
 * through scheduleTimed. Every other repeat policy is tracked by keyRef.element through
 * scheduleDelay. On failure, the key's count in exceptionCounts goes up and logException receives
 * it. The task is then rescheduled or dropped according to executePolicy.expPolicy, and the
 * exception is rethrown.
 */
package com.lorvodex.utils.async

import com.lorvodex.utils.async.continues.DiscardOldPolicy
import com.lorvodex.utils.async.continues.DiscardPolicy
import com.lorvodex.utils.async.continues.ExecutePolicy
import com.lorvodex.utils.async.continues.RepeatPolicy
import com.lorvodex.utils.async.run.task.XYCallable
import com.lorvodex.utils.async.run.task.XYRunnable
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

private class ExecuteScheduleRunnable : XYRunnable(null, null) {

    lateinit var repeatPolicy: RepeatPolicy

    lateinit var callable: XYCallable<Long>

    lateinit var runName: String

    lateinit var keyRef: Ref.ObjectRef<String>

    lateinit var executePolicy: ExecutePolicy

    override fun execute() {
        // The discard branch works on scheduledFutures and policies. The else branch works on
        // delayedFutures and taskNames.
        when (repeatPolicy) {
            is DiscardPolicy, is DiscardOldPolicy -> {
                try {
                    val long = callable.call()
                    // A negative result makes scheduleTimed drop the task. A result of 500 reruns
                    // it 500 ms later and cancels the previous future.
                    OldLightExecutor.scheduleTimed(this, runName, long)
                } catch (e: Exception) {
                    // Creates the counter on the first failure, so incrementAndGet yields 1.
                    // logException stays silent until the count reaches 3.
                    if (OldLightExecutor.exceptionCounts[keyRef.element] == null) {
                        OldLightExecutor.exceptionCounts[keyRef.element] = AtomicInteger(0)
                    }
                    val expCount = OldLightExecutor.exceptionCounts[keyRef.element]?.incrementAndGet() ?: 0
                    OldLightExecutor.logException(
                        isSingle = true,
                        taskFutureKey = keyRef.element,
                        runName = runName,
                        expCount = expCount,
                        throwable = e
                    )
                    // The task is rescheduled before the exception is rethrown. With a positive
                    // GoExpPolicy delay, the rethrow therefore does not end the repetition.
                    OldLightExecutor.scheduleWithPolicy(this, runName, executePolicy.expPolicy)
                    throw e
                }
            }
            else -> {
                try {
                    val long = callable.call()
                    // A negative delay clears the key in taskNames and delayedFutures. Otherwise
                    // the task reruns after that many milliseconds.
                    OldLightExecutor.scheduleDelay(this, long, keyRef.element)
                } catch (e: Exception) {
                    if (OldLightExecutor.exceptionCounts[keyRef.element] == null) {
                        OldLightExecutor.exceptionCounts[keyRef.element] = AtomicInteger(0)
                    }
                    val expCount = OldLightExecutor.exceptionCounts[keyRef.element]?.incrementAndGet() ?: 0
                    OldLightExecutor.logException(
                        isSingle = false,
                        taskFutureKey = keyRef.element,
                        runName = runName,
                        expCount = expCount,
                        throwable = e
                    )
                    OldLightExecutor.scheduleGo(
                        expPolicy = executePolicy.expPolicy,
                        runnable = this,
                        taskFutureKey = keyRef.element
                    )
                    throw e
                }
            }
        }
    }
}
