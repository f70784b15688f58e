/*
 * Half-open range over any Comparable type: contains includes min and excludes max.
 */
package com.lorvodex.net.nqev2.entities

open class ValueRange<T: Comparable<T>> (var min: T, var max: T){
    fun contains(data: T) : Boolean {
        return min <= data && max > data
    }
}
