/*
 * Wraps a task so it can be queued by priority and cancelled before it runs. The inherited atomic
 * flag means disposed or finished: dispose sets it, and run skips the task when the flag is set.
 * Run also sets the flag after the task ends, so isDisposed turns true once the task has run.
 */
package com.lorvodex.skynet.executor

import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog

import io.reactivex.disposables.Disposable

import java.util.concurrent.atomic.AtomicBoolean

class BooleanRunnable(val actual: Runnable, val priority: Int, val start: Long) : AtomicBoolean(), Runnable, Disposable, Comparable<BooleanRunnable> {
    //正在被调度的线程大约数量
    var index: Int = -1
    @TryCatchReviewed
    override fun run() {
        if (PatchProxy.proxyVoid0Para(this, BooleanRunnable::class.java, 36675)) return
        // The timing record is stored on this thread even when the task is then skipped as
        // disposed.
        ThreadContext.setCurrentMetric(start, System.currentTimeMillis(), priority, index)
        if (get()) return
        try {
            actual.run()
        } catch (e: Throwable) {
            XHSLog.debugAppLogWithThrowable(TAG, "BooleanRunnable run catch exception.", e)
            // Rethrown after logging so the executor still sees the failure.
            throw e
        } finally {
            lazySet(true)
        }
    }

    /**
     * Example: with priorities 5 and 1, the 5-task compares as 1 - 5 = -4, so a min-ordered
     * priority queue takes it first.
     */
    override fun compareTo(other: BooleanRunnable): Int {
        val proxy = PatchProxy.proxy1Para(other, this, BooleanRunnable::class.java, 36674)
        if (proxy.isSupported) return proxy.result as Int

        //倒序,当然，如果priority设置的不一样，肯定就是差值了
        return other.priority - priority
    }

    override fun dispose() {
        if (PatchProxy.proxyVoid0Para(this, BooleanRunnable::class.java, 36676)) return
        lazySet(true)
    }

    override fun isDisposed(): Boolean {
        val proxy = PatchProxy.proxy0Para(this, BooleanRunnable::class.java, 36677)
        if (proxy.isSupported) return proxy.result as Boolean
        return get()
    }

    companion object {
        private val TAG = "BooleanRunnable"
    }
}
