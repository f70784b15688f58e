/*
 * Runs tasks on a fixed pool of threadCount threads, and each thread sets its Android priority
 * before it runs any work. Core and maximum size are equal and the LinkedBlockingQueue is
 * unbounded, so extra tasks wait in the queue instead of adding threads. CanvasThreadFactory makes
 * each worker a CanvasThread that carries the foreground-or-background flag.
 */
package com.midenor.android.dsl.jsengine.log

import android.os.Process
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class CanvasExecutorService(
    threadCount: Int = 3,
    shouldRunInForegroundPriority: Boolean,
    threadFactory: ThreadFactory = CanvasThreadFactory(shouldRunInForegroundPriority)
) : ThreadPoolExecutor(
    threadCount,
    threadCount,
    0L,
    TimeUnit.MILLISECONDS,
    LinkedBlockingQueue(),
    threadFactory
) {
    class CanvasThreadFactory(
        private val shouldRunInForegroundPriority: Boolean
    ) : ThreadFactory {
        override fun newThread(r: Runnable): Thread {
            return CanvasThread(r, shouldRunInForegroundPriority)
        }
        
        class CanvasThread(r: Runnable, private val shouldRunInForegroundPriority: Boolean) : Thread(r) {
            override fun run() {
                // Set inside run so it affects the worker thread, not the thread that created it.
                Process.setThreadPriority(if (shouldRunInForegroundPriority)
                    Process.THREAD_PRIORITY_FOREGROUND else Process.THREAD_PRIORITY_BACKGROUND)
                
                super.run()
            }
        }
    }
    
    companion object
}
