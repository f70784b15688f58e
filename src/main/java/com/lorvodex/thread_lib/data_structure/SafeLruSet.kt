/*
 * Prints the keys of an LruMap while holding a ReentrantLock. Both map and lock must be assigned
 * before toString is called, or lateinit access throws.
 */
package com.lorvodex.thread_lib.data_structure

import java.util.concurrent.locks.ReentrantLock

open class SafeLruSet<E> {
    open lateinit var map: LruMap<E, Unit>
    open lateinit var lock: ReentrantLock

    override fun toString(): String {
        lock.lock()
        try {
            return map.keys.toString()
        } finally {
            lock.unlock()
        }
    }
}
