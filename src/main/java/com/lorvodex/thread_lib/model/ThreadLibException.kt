/*
 * Throwable subclass for this library that carries a message and an optional cause.
 */
package com.lorvodex.thread_lib.model

class ThreadLibException(message: String?, cause: Throwable? = null)
    : Throwable(message, cause)
