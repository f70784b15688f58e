/*
 * Runs queued work on a fixed pool of worker threads whose Android scheduling priority is chosen
 * once for the whole pool. The factory builds each worker. Each worker sets its own priority as
 * the first step of its run, before the pool's task loop takes its first task.
 */
package com.lorvodex.android.xycanvas.internal

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Core and maximum size are both threadCount and the queue is unbounded, so the pool never grows
 * past threadCount; with threadCount 3, a fourth concurrent task waits in the queue instead of
 * getting a new thread.
 */
class CanvasExecutorService(
    threadCount: Int = 3,
    shouldRunInForegroundPriority: Boolean,
    threadFactory: ThreadFactory = CanvasThreadFactory(shouldRunInForegroundPriority)
) : ThreadPoolExecutor(
    threadCount,
    threadCount,
    0L,
    TimeUnit.MILLISECONDS,
    LinkedBlockingQueue<Runnable>(),
    threadFactory
) {

    companion object {}

    class CanvasThreadFactory internal constructor(val shouldRunInForegroundPriority: Boolean) : ThreadFactory {
        override fun newThread(r: Runnable): Thread {
            return CanvasThread(r, shouldRunInForegroundPriority)
        }

        internal class CanvasThread(r: Runnable, val shouldRunInForegroundPriority: Boolean) : Thread(r) {
            override fun run() {
                val priority =
                    if (shouldRunInForegroundPriority) android.os.Process.THREAD_PRIORITY_FOREGROUND else android.os.Process.THREAD_PRIORITY_BACKGROUND
                // setThreadPriority without a thread id applies to the calling thread, so it must
                // run here inside the worker rather than in newThread, which executes on whichever
                // thread submitted the task.
                android.os.Process.setThreadPriority(priority)
                super.run()
            }
        }
    }
}
