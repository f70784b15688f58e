package com.lorvodex.thread_lib.exception

/**
 * 核心库的定制化exception
 */
class ThreadLibException(
    message: String?,
    cause: Throwable? = null
) : Throwable(message, cause)
