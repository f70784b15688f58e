/*
 * Callback contract that reports either a typed result or an exception from an asynchronous send.
 */
package com.lorvodex.xhs.xysalvage.internal.net

interface AsyncSenderCallback<T> {
    fun onResponse(result: T)
    fun onFailure(error: Exception)
}
