/*
 * Supplies the Fresco image pipeline with its own thread pools, which are created once when the
 * object is first used and then returned unchanged by every getter. Local storage reads, writes
 * and thumbnails share one I/O pool. Decoding gets a separate pool of the same size, general
 * background work gets one thread per CPU, and lightweight and scheduled work each get a single
 * thread. Every thread is made by PriorityThreadFactory at background priority.
 */
package com.meltezo.bitmap_utils.executor

import android.os.Process
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.facebook.imagepipeline.core.PriorityThreadFactory
import com.meltezo.bitmap_utils.log.BitmapLog
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import kotlin.math.max

object XhsExecutorSupplier : ExecutorSupplier {

    /**
     * Declared before the init block, so it is already set when the pool sizes are computed there.
     */
    private val cpuCount: Int = Runtime.getRuntime().availableProcessors()
    private val ioBoundExecutor: Executor
    private val decodeExecutor: Executor
    private val backgroundExecutor: Executor
    private val lightWeightExecutor: Executor
    private val scheduledBackgroundExecutor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor(
            PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoBackgroundExecutor", true))

    init {
        BitmapLog.logVerbose("CustomExecutorSupplier.init(), CPU_NUM = $cpuCount")
        // The size is half the CPUs plus two, but never below four: 8 CPUs give 6 threads, and 2
        // CPUs give max(3, 4) = 4.
        ioBoundExecutor = Executors.newFixedThreadPool(
                max((cpuCount / 2 + 2), 4),
                PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoIoBoundExecutor", true)
        )
        decodeExecutor = Executors.newFixedThreadPool(
                max((cpuCount / 2 + 2), 4),
                PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoDecodeExecutor", true)
        )
        // One thread per reported processor, so a single-CPU device gets a one-thread pool.
        backgroundExecutor = Executors.newFixedThreadPool(
                cpuCount,
                PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoBackgroundExecutor", true)
        )
        lightWeightExecutor = Executors.newFixedThreadPool(
                1,
                PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoLightWeightBackgroundExecutor", true)
        )
    }

    override fun forBackgroundTasks(): Executor {
        return backgroundExecutor
    }

    override fun forLightweightBackgroundTasks(): Executor {
        return lightWeightExecutor
    }

    /**
     * Local storage reads, writes and thumbnails share one I/O pool, so their work competes for the same threads.
     */
    override fun forLocalStorageRead(): Executor {
        return ioBoundExecutor
    }

    override fun forLocalStorageWrite(): Executor {
        return ioBoundExecutor
    }

    override fun forThumbnailProducer(): Executor {
        return ioBoundExecutor
    }

    override fun forDecode(): Executor {
        return decodeExecutor
    }

    override fun scheduledExecutorServiceForBackgroundTasks(): ScheduledExecutorService {
        return scheduledBackgroundExecutor
    }

}
