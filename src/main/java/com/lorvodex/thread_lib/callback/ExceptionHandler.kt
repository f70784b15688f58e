/*
 * Callback contract for passing a Throwable to a handler.
 */
package com.lorvodex.thread_lib.callback

interface ExceptionHandler {
    fun handleException(throwable: Throwable)
}
