/*
 * Wraps a SynchronousQueue so that both the plain and the timed offer report the element to
 * enqueueCallback before the hand-off is attempted.
 */
package com.lorvodex.thread_lib.data_structure

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.TimeUnit

class XhsSynchronousQueue<T: Any>(private val enqueueCallback: (T) -> Unit): SynchronousQueue<T>() {

    override fun offer(e: T): Boolean {
        // The callback fires before super.offer, so it runs even when no consumer is waiting and
        // offer returns false.
        enqueueCallback(e)
        return super.offer(e)
    }

    override fun offer(e: T, timeout: Long, unit: TimeUnit?): Boolean {
        enqueueCallback(e)
        return super.offer(e, timeout, unit)
    }

    /**
     * For a SynchronousQueue the superclass size is always 0, and size below returns the same
     * value.
     */
    val rawSize
        get() = super.size

    override val size: Int
        get() = rawSize

}
