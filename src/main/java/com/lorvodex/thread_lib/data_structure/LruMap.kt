/*
 * Keeps at most maxCapacity entries in access order, dropping the least recently used entry after
 * an insert pushes size past the cap.
 */
package com.lorvodex.thread_lib.data_structure

import java.util.LinkedHashMap

/**
 * The true flag selects access order, so get and put move an entry to the tail and the head is the
 * eldest.
 */
open class LruMap<K, V>(maxCapacity: Int) : LinkedHashMap<K, V>(4, 0.75f, true) {
    /**
     * Capacities under 2 are raised to 2; for example, 0 becomes 2.
     */
    internal var maxCapacity: Int = if (maxCapacity < 2) 2 else maxCapacity

    override val size: Int
        get() = super.size
    override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = super.entries
    override val keys: MutableSet<K>
        get() = super.keys
    override val values: MutableCollection<V>
        get() = super.values

    // 超出容量时移除最久未访问的元素
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>): Boolean {
        return (size > maxCapacity)
    }
}
