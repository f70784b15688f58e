/*
 * IOException for NullPointerException in XYFixOkhttpInterceptor whose message is anything other
 * than ssl == null.
 */
package com.lorvodex.skynet.okhttpfix

import java.io.IOException

class XYUnknownNpeIOException : IOException {
    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)
}
