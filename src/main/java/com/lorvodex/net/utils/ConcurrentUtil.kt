/*
 * Shared thread pools for background and delayed work, plus helpers that submit to the general
 * pool. Because the pool's LinkedBlockingQueue is unbounded, extra tasks wait in the queue instead
 * of adding threads. At most 16 threads therefore run, and the 60-second keep-alive never comes
 * into play. Both fields are vars, so replacing executor changes where every helper here submits.
 */
package com.lorvodex.net.utils

import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ConcurrentUtil {
    /**
     * 统一进行任务丢线程池，60秒过期时间
     */
    var executor: Executor =
        ThreadPoolExecutor(
            16, 32, 60, TimeUnit.SECONDS, LinkedBlockingQueue()
        ) { r -> Thread(r, "Skynet-executors") }

    /**
     * 延迟任务统一执行，核心线程池保持5个线程
     */
    var scheduledExecutor: ScheduledExecutorService = Executors.newScheduledThreadPool(5) { r ->
        Thread(r, "Skynet-schedules")
    }

    /**
     * Blocks the caller until every runnable has finished on the pool. Exceptions inside a
     * runnable are not passed back to the caller. With zero runnables the latch starts at 0 and
     * the method returns at once.
     */
    fun executeAll(vararg runnable: Runnable) {
        val runnables = runnable.copyOf()
        val countDownLatch = CountDownLatch(runnables.size)
        runnables.forEach {
            executor.execute {
                try {
                    it.run()
                } finally {
                    // Counting down in finally means a throwing runnable still releases the latch,
                    // so await cannot hang on it.
                    countDownLatch.countDown()
                }
            }
        }
        countDownLatch.await()
    }

    fun execute(runnable: Runnable) {
        //获取线程池执行
        executor.execute(runnable)
    }

    fun executeFunction(runnable: () -> Unit) {
        //获取线程池执行
        executor.execute(runnable)
    }

}
