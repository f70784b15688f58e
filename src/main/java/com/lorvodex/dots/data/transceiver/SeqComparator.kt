/*
 * Orders elements by the seq of DotsStreamAgentResponse using compareValues. Any argument of
 * another type makes compare throw ClassCastException.
 */
package com.lorvodex.dots.data.transceiver

import com.lorvodex.dots.entities.stream.DotsStreamAgentResponse

open class SeqComparator<T> : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        return compareValues(
            (a as DotsStreamAgentResponse).seq,
            (b as DotsStreamAgentResponse).seq
        )
    }
}
