/*
 * Wraps a value with the time in milliseconds it was stored, which defaults to construction time.
 * Equality and hash use both, so the same data stored at two different milliseconds gives unequal
 * entries.
 */
package com.lorvodex.smarttracking.ubt

class GraveyardEntry<T>(val data: T, val entryTime: Long = System.currentTimeMillis()) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GraveyardEntry<*>) return false

        if (data != other.data) return false
        if (entryTime != other.entryTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data?.hashCode() ?: 0
        result = 31 * result + (entryTime.hashCode())
        return result
    }

    override fun toString(): String {
        return "GraveyardEntry(data=$data, entryTime=$entryTime)"
    }
}
