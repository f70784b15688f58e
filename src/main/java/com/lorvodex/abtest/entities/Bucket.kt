/*
 * Pairs an integer range with an integer bucket value.
 */
package com.lorvodex.abtest.entities

data class Bucket(val range: IntRange, val value: Int) {
    override fun toString(): String {
        // For example, range 0..9 with value 2 prints as [0,9,2], with both bounds inclusive.
        return "[${range.first},${range.endInclusive},$value]"
    }
}
