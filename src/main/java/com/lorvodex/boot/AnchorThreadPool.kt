/*
 * Builds or wraps the executor for background startup tasks. When no executor is passed in, it
 * creates a ThreadPoolExecutor. That pool is sized from the CPU count, feeds from a priority work
 * queue and names its threads with a shared counter.
 */
package com.lorvodex.boot

import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Class: com.lorvodex.boot.AnchorThreadPool
 */
class AnchorThreadPool(executor: ExecutorService?) {

    private val cpuCount: Int = Runtime.getRuntime().availableProcessors()
    /**
     * Clamps cpuCount - 1 into [4, 8]: 8 CPUs gives min(7, 8) = 7, so 7 core threads; 2 CPUs gives
     * 1, raised to 4.
     */
    private val corePoolSize: Int = Math.max(Constants.CORE_POOL_SIZE_MINIMUM, Math.min(cpuCount - 1, Constants.CORE_POOL_SIZE_MAXIMUM))
    /**
     * With 1 CPU this is 3, below the core size of 4, so the constructor below takes 4 as the
     * maximum.
     */
    private val maxPoolSize: Int = cpuCount * 2 + 1
    private val keepAliveSeconds: Long = 30

    private val sThreadFactory: ThreadFactory = object : ThreadFactory {
        private val threadNumber: AtomicInteger = AtomicInteger(1)
        override fun newThread(r: Runnable): Thread {
            // Numbering starts at 1 and rises for every thread this factory creates, across the
            // pool's lifetime.
            return Thread(r, "Anchors Thread #" + threadNumber.getAndIncrement())
        }
    }

    val workQueue: BlockingQueue<Runnable> = PriorityBlockingQueue(Constants.PRIORITY_QUEUE_CAPACITY)

    /**
     * A supplied executor is used as is, so none of the sizing, queue or factory settings here
     * apply to it.
     */
    private val executor: ExecutorService = executor ?: ThreadPoolExecutor(corePoolSize,
            if (corePoolSize > maxPoolSize) corePoolSize else maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, workQueue, sThreadFactory).apply {
        // Lets idle core threads also end after keepAliveSeconds (30 s), so an unused pool can
        // shrink to zero threads.
        allowCoreThreadTimeOut(true)
    }

    fun getExecutor(): ExecutorService {
        return executor
    }

}
