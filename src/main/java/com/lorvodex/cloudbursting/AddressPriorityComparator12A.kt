/*
 * Sorts addresses ascending by their value in priorities; addresses missing from the map tie and
 * sort last.
 */
package com.lorvodex.cloudbursting

import java.net.InetAddress

class AddressPriorityComparator12A<T> : Comparator<T> {
    lateinit var priorities: Map<InetAddress, Int>
    override fun compare(o1: T, o2: T): Int = compareValues(
        priorities[o1 as InetAddress] ?: Int.MAX_VALUE,
        priorities[o2 as InetAddress] ?: Int.MAX_VALUE
    )
}
