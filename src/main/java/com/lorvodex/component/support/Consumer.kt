package com.lorvodex.component.support

/**
 * Takes one value, e.g. the Intent a navigation is about to start, to adjust it.
 */
fun interface Consumer<T> {
    @Throws(Exception::class)
    fun accept(t: T)
}
