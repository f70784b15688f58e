/*
 * Wraps a PriorityBlockingQueue with a soft length cap, so offers are turned away once
 * maxQueueSize elements are queued. It also records the highest size seen and a running count of
 * accepted elements. Each accepted element is passed to enqueueCallback after the peak is updated,
 * and the peak is exposed through IBlockingQueue.getPeakSize. The three-argument offer throws, so
 * insertions go through the single-argument offer.
 */
package com.lorvodex.thread_lib.data_structure

import com.lorvodex.thread_lib.utils.XhsThreadLog
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** 任务优先级队列
 * @param maxQueueSize 最大队列长度
 * @param enqueueCallback 元素入队后回调
 * */
class BoundedPriorityBlockingQueue<T>(maxQueueSize: Int, private val enqueueCallback: (T) -> Unit) :
    PriorityBlockingQueue<T>(), IBlockingQueue {

    /** 历史达到的峰值大小 */
    private val peakSize = AtomicInteger(0)

    /** 累计入队过的元素总个数 */
    private val enqueuedCount = AtomicInteger(0)

    /** 小于等于10的新值会被忽略 */
    var maxQueueSize = maxQueueSize
        set(value) {
            // For example, setting 10 keeps the old cap, while setting 11 replaces it.
            if (value <= 10) {
                return
            }
            field = value
        }

    val rawSize
        get() = super.size

    override val size: Int
        get() = rawSize

    /** 入队并更新峰值队列大小 */
    @TryCatchReviewed
    override fun offer(e: T?): Boolean {
        // LightExecutor模式下的保护性检查
        if (LightExecutor.configFlag >= 10000 && size < 0) {
            super.clear()
        }
        if (e == null) {
            XhsThreadLog.logWarning("不能向队列中添加null元素")
            // A null element is logged and reported as accepted, with nothing stored.
            return true
        }
        var offered = false
        try {
            // The size check and the insert share one lock on this queue, so two offers cannot
            // both pass the check at maxQueueSize - 1 and push past the cap.
            synchronized(this) {
                if (size < maxQueueSize) {
                    offered = super.offer(e)
                }
            }
            if (offered) {
                // Size is read again outside the lock, so the peak records the size seen just
                // after this insert, which may already include other threads' changes.
                val currentSize = size
                // This is a lock-free max update. With peak 5 and currentSize 7, the CAS from 5 to
                // 7 succeeds; if another thread had already raised the peak to 8, the next pass
                // sees 7 <= 8 and stops.
                while (true) {
                    val historyPeakSize = peakSize.get()
                    if (currentSize <= historyPeakSize
                        || peakSize.compareAndSet(historyPeakSize, currentSize)
                    ) {
                        break
                    }
                }
                enqueuedCount.incrementAndGet()
                // The callback runs outside the lock. If it throws, the catch logs the error and
                // offer still returns true, because the element is already queued.
                enqueueCallback(e)
            }
        } catch (t: Throwable) {
            XhsThreadLog.logErrorWithCause("Failed to offer task to queue", t)
        }
        return offered
    }

    override fun poll(): T? {
        // LightExecutor模式下的保护性检查
        if (LightExecutor.configFlag >= 10000) {
            return if (size >= 0) {
                super.poll()
            } else {
                null
            }
        }
        return super.poll()
    }

    override fun take(): T? {
        // LightExecutor模式下的保护性检查
        if (LightExecutor.configFlag >= 10000) {
            return if (size >= 0) {
                super.take()
            } else {
                null
            }
        }
        return super.take()
    }

    override fun poll(timeout: Long, unit: TimeUnit?): T? {
        // LightExecutor模式下的保护性检查
        if (LightExecutor.configFlag >= 10000) {
            return if (size >= 0) {
                super.poll(timeout, unit)
            } else {
                null
            }
        }
        return super.poll(timeout, unit)
    }

    override fun offer(e: T, timeout: Long, unit: TimeUnit?): Boolean {
        // Throwing here keeps timed offers from skipping the cap check and peak tracking.
        throw UnsupportedOperationException("不支持直接调用三参数的offer方法")
    }

    override fun clear() {
    }

    override fun getPeakSize(): Int {
        return peakSize.get()
    }
}
