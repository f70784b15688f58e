package com.lorvodex.boot.task

/**
 * A boot task's failure, rethrown with the task's name.
 */
class XYBootTaskException(message: String, cause: Throwable) : RuntimeException(message, cause)
