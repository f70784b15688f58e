/*
 * Holds keys as an LruMap with Unit values; map must be assigned before toString is called.
 */
package com.lorvodex.thread_lib.data_structure

open class LruSet<E> {
    lateinit var map: LruMap<E, Unit>

    override fun toString(): String {
        return map.keys.toString()
    }
}
