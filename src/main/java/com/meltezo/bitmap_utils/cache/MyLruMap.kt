/*
 * Extends an access-ordered LinkedHashMap that mirrors each stored value into valueList and
 * valueToKeyMap. An assigned MyCountingLruMap decides whether the eldest entry is evicted. All
 * three lateinit fields must be set before the first put, because put reaches removeEldestEntry.
 */
package com.meltezo.bitmap_utils.cache

import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedList

/**
 * The true flag selects access order: reads move an entry to the tail, so the eldest entry is the
 * least recently used.
 */
internal class MyLruMap<K,V> : LinkedHashMap<K,V>(16, 0.75f, true) {
    lateinit var countingLruMap: MyCountingLruMap<K,V>
    lateinit var valueList: LinkedList<V>
    lateinit var valueToKeyMap: HashMap<V,K>

    override fun put(key: K, value: V): V? {
        // super.put calls removeEldestEntry after inserting, so eviction happens before the
        // mirrors record the new value.
        val result = super.put(key, value)
        valueList.add(value)
        valueToKeyMap.put(value, key)
        return result
    }
    override fun remove(key: K): V? {
        val remove = super.remove(key)
        (valueList as MutableCollection<V?>).remove(remove)
        (valueToKeyMap as MutableMap<V?, K>).remove(remove)
        return remove
    }

    //插入元素时自动调用
    public override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>): Boolean {
        val removeEldestEntry2 =
            countingLruMap.removeEldestEntry2(eldest.value) //value表示待驱逐元素的value
        // The mirrors drop the evicted value only when the counting map agreed to evict it.
        if (removeEldestEntry2) {
            valueList.remove(eldest.value)
            valueToKeyMap.remove(eldest.value)
        }
        return removeEldestEntry2
    }

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = super.entries
    override val keys: MutableSet<K>
        get() = super.keys
    override val size: Int
        get() = super.size
    override val values: MutableCollection<V>
        get() = super.values
}
