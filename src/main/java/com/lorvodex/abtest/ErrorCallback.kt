/*
 * Single-method callback that receives a tag, a message and a throwable, each possibly null.
 */
package com.lorvodex.abtest

fun interface ErrorCallback {
    fun onError(tag: String?, msg: String?, throwable: Throwable?)
}
