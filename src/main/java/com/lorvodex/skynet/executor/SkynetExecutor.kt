/*
 * An Executor that rejects null tasks and hands every other task to the shared twelfth pool from
 * XYThreadPools, so its threads, queue and rejection policy come from that pool.
 */
package com.lorvodex.skynet.executor

import com.lorvodex.robust.PatchProxy
import com.lorvodex.thread_lib.thread_pool.XYThreadPools

import java.util.concurrent.Executor
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

class SkynetExecutor(prefix: String = "") : Executor {
    private val MIN_COUNT = 2
    private val MAX_COUNT = 4
    private val PROCESSOR_COUNT = Runtime.getRuntime().availableProcessors()
    /**
     * Clamps processors minus one into 2..4: 8 cores give min(7, 4) = 4, while 2 cores give max(2,
     * 1) = 2.
     */
    private val threadCount: Int = Math.max(MIN_COUNT, Math.min(PROCESSOR_COUNT - 1, MAX_COUNT)).toInt()
    private val maxThreadCount: Int = PROCESSOR_COUNT * 2 + 1
    /**
     * 512 is only the initial capacity; a PriorityBlockingQueue grows without bound.
     */
    private val workQueue: PriorityBlockingQueue<Runnable> = PriorityBlockingQueue(512)

    private val threadPool: ThreadPoolExecutor = XYThreadPools.twelfthPool

    class WorkThreadFactory(private val prefix: String = "") : ThreadFactory {
        private var threadNumber = AtomicInteger(1)

        override fun newThread(r: Runnable?): Thread {
            val proxy = PatchProxy.proxy1Para(r, this, WorkThreadFactory::class.java, 36718)
            if (proxy.isSupported) return proxy.result as Thread
            // Threads are numbered from 1 per factory; for example, prefix api yields
            // api_network_1 then api_network_2.
            return Thread(r, "${prefix}_network_${threadNumber.getAndIncrement()}")
        }
    }

    override fun execute(command: Runnable?) {
        if (PatchProxy.proxyVoid1Para(command, this, SkynetExecutor::class.java, 36724)) return
        command ?: throw IllegalStateException("Runnable 不能为null")
        threadPool.execute(command)
    }
}
