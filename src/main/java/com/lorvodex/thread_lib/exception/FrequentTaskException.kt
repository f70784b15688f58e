package com.lorvodex.thread_lib.exception

/**
 *  task执行太TM勤快了
 */
class FrequentTaskException(
    message: String,
    cause: Throwable? = null
) : Throwable(message, cause)
