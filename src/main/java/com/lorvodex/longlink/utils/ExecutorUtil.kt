/*
 * Runs immediate and delayed tasks on one shared scheduler thread, so all tasks run serially and a
 * long task holds back every later one.
 */
package com.lorvodex.longlink.utils

import com.lorvodex.robust.PatchProxy
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

object ExecutorUtil {
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    fun submitTask(runnable: Runnable) {
        if (PatchProxy.proxyVoid1Para(runnable, this, ExecutorUtil::class.java, 44588)) return
        scheduler.submit(runnable)
    }

    fun schedule(runnable: Runnable, delay: Long): ScheduledFuture<*> {
        val proxy = PatchProxy.proxy2Para(runnable, delay, this, ExecutorUtil::class.java, 44590)
        if (proxy.isSupported) return proxy.result as ScheduledFuture<*>
        // delay is in milliseconds. The returned future lets the caller cancel the task before it
        // starts.
        return scheduler.schedule(runnable, delay, TimeUnit.MILLISECONDS)
    }
}
