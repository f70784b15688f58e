/*
 * Open base exception that can be built from a message, a message and a cause, or a cause alone.
 */
package com.lorvodex.foundation.core.v2.exception

internal open class LCBException : Exception {

    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)

    constructor(cause: Throwable) : super(cause)
}
