/*
 * Exception type for abtest errors, built with no arguments, a message, or a message and cause.
 */
package com.lorvodex.abtest.exceptions

class ABException : Exception {
    constructor() : super()

    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)
}
