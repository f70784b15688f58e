/*
 * Holds timestamped entries in a priority queue, oldest first, bounded by a capacity and
 * optionally by an age limit. Adding goes through insert, which fires onAdded before queuing, then
 * evicts over capacity and drops expired heads. Every removal passes through evictOldest, so
 * onRemoved fires and count stays in step for subclasses' running aggregates.
 */
package com.lorvodex.net.nqev2.window

import android.os.SystemClock
import com.lorvodex.net.nqev2.entities.NQETimeStampEntity
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit

open class NQESlidingWindow<T : NQETimeStampEntity>(
    val capacity: Int = Int.MAX_VALUE - 1,
    val period: Long = 0,
    val timeUnit: TimeUnit = TimeUnit.SECONDS
) {

    private var count: Int = 0

    // Ordered by timestamp, oldest entry at the head
    val queue: PriorityBlockingQueue<T> by lazy {
        PriorityBlockingQueue<T>(11, Comparator { o1, o2 -> compareTimestamps(o1, o2) })
    }

    private fun compareTimestamps(o1: NQETimeStampEntity, o2: NQETimeStampEntity): Int {
        return (o1.timeStamp - o2.timeStamp).toInt()
    }

    @Synchronized
    fun add2(t: T) {
        insert(t)
        // One eviction per add is enough, because each add grows the queue by exactly one.
        if (queue.size > capacity) {
            evictOldest()
        }
        evictExpired()
    }

    open fun onAdded(t: T) {}

    fun insert(t: T) {
        onAdded(t)
        queue.add(t)
        count++
    }

    fun evictOldest(): T {
        val t: T = queue.remove()
        onRemoved(t)
        count--
        return t
    }

    // Drops entries older than the configured period; a non-positive period disables expiry
    @Synchronized
    fun evictExpired() {
        if (period > 0) {
            val now = SystemClock.elapsedRealtime()
            val target = timeUnit.toMillis(period)
            while (true) {
                val head = queue.peek() ?: break
                // Timestamps must be on the elapsedRealtime clock; for example, with a 5 s period,
                // an entry stamped 1000 ms is evicted once now reaches 6000 ms.
                if (head.timeStamp + target > now) {
                    break
                }
                evictOldest()
            }
        }
    }

    @Synchronized
    fun snapshot(): ArrayList<T> {
        val ts = ArrayList<T>()
        ts.addAll(queue)
        return ts
    }

    fun getCount(): Int {
        return count
    }

    open fun onRemoved(t: T) {}

    @Synchronized
    fun currentSize(): Int {
        return queue.size
    }

    companion object
}
