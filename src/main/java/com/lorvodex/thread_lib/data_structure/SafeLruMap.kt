/*
 * Guards an LruMap with a read-write lock. put, remove and clear take the exclusive write lock,
 * while get and toString take the shared read lock. Capacity and eviction come from the wrapped
 * LruMap, so the container never holds more than its maxCapacity entries.
 */
package com.lorvodex.thread_lib.data_structure

import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * 线程安全的容量为maxCapacity的LRU容器
 * */
open class SafeLruMap<K, V>(maxCapacity: Int) {
    open val lock = ReentrantReadWriteLock()
    open val readLock = lock.readLock()
    open val writeLock = lock.writeLock()
    open val lruMap = LruMap<K, V>(maxCapacity)

    fun get(k: K): V? {
        readLock.lock()
        try {
            return lruMap[k]
        } finally {
            readLock.unlock()
        }
    }

    /**
     * Returns the previous value for k, or null if there was none; a new key that exceeds capacity
     * evicts the eldest entry while the lock is held.
     */
    fun put(k: K, v: V): V? {
        writeLock.lock()
        try {
            return lruMap.put(k, v)
        } finally {
            writeLock.unlock()
        }
    }

    fun remove(k: K): V? {
        writeLock.lock()
        try {
            return lruMap.remove(k)
        } finally {
            writeLock.unlock()
        }
    }

    /**
     * Holding the write lock makes the map appear empty to readers in one step.
     */
    fun clear() {
        writeLock.lock()
        try {
            lruMap.clear()
        } finally {
            writeLock.unlock()
        }
    }

    override fun toString(): String {
        readLock.lock()
        try {
            // Only values are printed, not keys, in access order; for example, {a, b}.
            return lruMap.values.joinToString(", ", "{", "}")
        } finally {
            readLock.unlock()
        }
    }
}
