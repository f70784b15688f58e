/*
 * Declared as a fun interface, so callers can pass a lambda as the completion signal.
 */
package com.lorvodex.redmap.basepoimap.interfaces

fun interface CompleteCallback {
    fun complete()
}
