package com.lorvodex.thread_lib.thread_pool

/**
 * 线程池任务的自定义异常类
 */
class ThreadPoolTaskException(message: String, cause: Throwable) : Exception(message, cause)
