/*
 * Orders messages by their timestamp, parsed as a Long, in ascending order.
 */
package com.lorvodex.dot_agent_page

import com.lorvodex.dots.message.DotsMessage

internal class TimestampComparator<T : DotsMessage> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        // An unparseable timestamp becomes Long.MAX_VALUE, so "abc" sorts after "1700" and ties
        // with other unparseable timestamps.
        val firstTimestamp = first.timestamp.toLongOrNull() ?: Long.MAX_VALUE
        val secondTimestamp = second.timestamp.toLongOrNull() ?: Long.MAX_VALUE
        return compareValues(firstTimestamp, secondTimestamp)
    }
}
