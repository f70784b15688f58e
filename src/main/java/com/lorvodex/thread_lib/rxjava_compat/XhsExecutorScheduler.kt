package com.lorvodex.thread_lib.rxjava_compat

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

/**
 * RxJava scheduler that runs its work on the given executor; name says whose it is.
 */
class XhsExecutorScheduler(
        val executor: Executor,
        val interruptibleWorker: Boolean,
        val name: String
) : Scheduler() {

    private val delegate: Scheduler = Schedulers.from(executor)

    override fun createWorker(): Worker = delegate.createWorker()

    override fun toString(): String = "XhsExecutorScheduler(name=$name)"
}
