/*
 * Runs a callback synchronously on the main thread when called from another thread. The caller
 * blocks on a one-shot latch, for at most AWAIT_TIME_OUT ms, until the posted block counts it
 * down. When already on the main thread, the callback runs directly.
 */
package com.lorvodex.android.xycanvas.render.list.impression

import android.view.View
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object ImpressionManager {
    const val TAG = "XYCanvasImpression"
    private const val AWAIT_TIME_OUT = 5000L

    private fun countDownInThread(countDownLatch: CountDownLatch) {
        countDownLatch.countDown()
    }

    // Runs the filter on the main thread and waits up to AWAIT_TIME_OUT ms for its result.
    fun runOnMainThread(position: Int, view: View, filter: ((position: Int, view: View) -> Boolean)): Boolean {
        if (LightExecutor.isOnMainThread()) {
            return filter(position, view)
        }

        // If the five-second wait runs out, the method returns the initial false. The posted
        // filter may still run later.
        val countDownLatch = CountDownLatch(1)
        var result = false
        LightExecutor.mainLooperHandler.post {
            result = filter(position, view)
            countDownInThread(countDownLatch)
        }

        // An interrupt during this wait is not caught here, unlike in the generic overload.
        countDownLatch.await(AWAIT_TIME_OUT, TimeUnit.MILLISECONDS)
        return result
    }

    // Runs the lambda on the main thread and waits up to AWAIT_TIME_OUT ms for its result.
    @TryCatchReviewed
    fun <T> runOnMainThread(lambda: () -> T): T? {
        if (LightExecutor.isOnMainThread()) {
            return lambda()
        }

        val countDownLatch = CountDownLatch(1)
        // If the wait times out or is interrupted, the caller gets null, even when T itself is not
        // nullable.
        var result: T? = null
        LightExecutor.mainLooperHandler.post {
            result = lambda()
            countDownInThread(countDownLatch)
        }

        // An exception from the wait is only logged, and the result so far is returned.
        try {
            countDownLatch.await(AWAIT_TIME_OUT, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            XHSLog.errorAppLogThrowable(TAG, e)
        }
        return result
    }
}
