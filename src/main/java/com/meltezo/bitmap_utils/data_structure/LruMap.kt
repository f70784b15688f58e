/*
 * Access-ordered LinkedHashMap that drops its least recently used entry once size exceeds maxSize,
 * which is never below two.
 */
package com.meltezo.bitmap_utils.data_structure

class LruMap<K, V>(maxCapacity: Int) : LinkedHashMap<K, V>(4, 0.75f, true) {

    private val maxSize: Int = if (maxCapacity < 2) 2 else maxCapacity

    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>): Boolean {
        return size > maxSize
    }
}
