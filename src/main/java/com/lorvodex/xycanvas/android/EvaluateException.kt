/*
 * Unchecked exception thrown when a value can't be converted during evaluation, with an optional
 * cause.
 */
package com.lorvodex.xycanvas.android

class EvaluateException : RuntimeException {

    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)

}
