/*
 * Wraps TaskExecutors.normalPriorityExecutor in one RxJava scheduler, created once when the object
 * first loads.
 */
package com.lorvodex.robuster.core.task

import io.reactivex.Scheduler
import io.reactivex.internal.schedulers.ExecutorScheduler

object UploaderExecutors {
    private var scheduler: Scheduler = ExecutorScheduler(TaskExecutors.normalPriorityExecutor, false)

    fun getScheduler(): Scheduler {
        return scheduler
    }
}
