/*
 * Runs a future task on its own worker thread, cancels it with interruption while it runs, and
 * checks that it ends CANCELED without calling either callback.
 */
package com.lorvodex.thread_lib.task

import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XYBaseTaskTest {
    @Test
    fun cancellingARunningTaskReportsNoResult() {
        // The latch lets the test cancel only after the callable has begun, so cancel hits a
        // running task and not one that never started.
        val started = CountDownLatch(1)
        val task = XYFutureTask(Callable {
            started.countDown()
            try {
                // The interrupt from cancel(true) ends this sleep early, and the empty catch lets
                // the callable still return normally.
                Thread.sleep(5000)
            } catch (e: InterruptedException) {
            }
            "done"
        }, "t_cancel", "t_cancel_pool")
        val notified = AtomicInteger()
        task.setCallbackOnMainThread(false)
        task.setCallback(object : XYTaskCallback<String> {
            override fun onSuccess(result: String) { notified.incrementAndGet() }
            override fun onError(throwable: Throwable) { notified.incrementAndGet() }
        })
        val worker = Thread { task.run() }
        worker.start()
        assertTrue(started.await(5, TimeUnit.SECONDS))
        task.cancel(true)
        worker.join(5000)
        assertEquals(XYTaskState.CANCELED, task.getState())
        // The callable still returned "done" after the interrupt, yet neither onSuccess nor
        // onError ran.
        assertEquals(0, notified.get())
    }
}
