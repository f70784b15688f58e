/*
 * Runtime exception the safe-mode SDK throws, here for bad or failed patch-info responses.
 */
package com.lorvodex.robust.safemode.error

/**
 * sm-sdk 异常
 *
 */
class RobustSMException : RuntimeException {
    constructor()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)
}
