package com.lorvodex.component.support

/**
 * Makes an R from a T, e.g. a Fragment from its arguments.
 */
fun interface Function1<T, R> {
    fun apply(t: T): R
}
