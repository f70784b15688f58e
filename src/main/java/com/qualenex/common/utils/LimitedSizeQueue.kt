/*
 * Keeps a bounded, duplicate-free record of recent elements in insertion order and evicts the
 * oldest when a new one arrives at capacity.
 */
package com.qualenex.common.utils

import com.lorvodex.robust.PatchProxy

/**
 * maxSize must be at least 1: at 0 the full check passes on an empty deque, and removeFirst throws
 * on the first offer.
 */
class LimitedSizeQueue<T>(private val maxSize: Int) {
    private val deque = ArrayDeque<T>()

    fun offer(element: T): Boolean {
        val patchproxy = PatchProxy.proxy1Para(element, this, LimitedSizeQueue::class.java, 12636)
        if (patchproxy.isSupported) {
            return patchproxy.result as Boolean
        }
        // Duplicates are found by equals in a linear scan. A repeated element keeps its old
        // position and is not moved to the end.
        if (deque.contains(element)) {
            return false // Ignore duplicate contents
        }

        // Example: with maxSize 3 holding [a, b, c], offer(d) drops a and leaves [b, c, d].
        if (deque.size >= maxSize) {
            deque.removeFirst() // Remove the first element when the queue is full
        }

        deque.addLast(element)
        return true
    }

    fun contains(element: T): Boolean {
        val patchproxy = PatchProxy.proxy1Para(element, this, LimitedSizeQueue::class.java, 12639)
        if (patchproxy.isSupported) {
            return patchproxy.result as Boolean
        }
        return deque.contains(element)
    }

    fun size(): Int {
        val patchproxy = PatchProxy.proxy0Para(this, LimitedSizeQueue::class.java, 12641)
        if (patchproxy.isSupported) {
            return patchproxy.result as Int
        }
        return deque.size
    }

    fun toList(): List<T> {
        val patchproxy = PatchProxy.proxy0Para(this, LimitedSizeQueue::class.java, 12640)
        if (patchproxy.isSupported) {
            return patchproxy.result as List<T>
        }
        return deque.toList() // Returns a snapshot collection of queue content
    }
}
