/*
 * Sorts addresses ascending by their Int in entry's value map; absent addresses get Int.MAX_VALUE,
 * so last.
 */
package com.lorvodex.cloudbursting

import java.net.InetAddress

class AddressEntryComparator7A<T> : Comparator<T> {
    lateinit var entry: Map.Entry<*, Map<InetAddress, Int>>
    override fun compare(o1: T, o2: T): Int = compareValues(
        entry.value[o1 as InetAddress] ?: Int.MAX_VALUE,
        entry.value[o2 as InetAddress] ?: Int.MAX_VALUE
    )
}
