/*
 * Adapts a Kotlin lambda to ExceptionHandler, passing each handled Throwable straight to it.
 */
package com.lorvodex.thread_lib.task

import com.lorvodex.thread_lib.callback.ExceptionHandler

class XYBaseTaskExceptionHandler(private val onException: (Throwable) -> Unit) : ExceptionHandler{
    override fun handleException(throwable: Throwable) {
        onException(throwable)
    }
}
