package com.lorvodex.thread_lib.exception

/**
 * 执行耗时异常
 */
class LongTaskException(
    message: String,
    cause: Throwable? = null
) : Throwable(message, cause)
