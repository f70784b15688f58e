/*
 * IOException for other RuntimeException in XYFixOkhttpInterceptor, except an SSLException cause
 * on Android 8.1.
 */
package com.lorvodex.skynet.okhttpfix

import java.io.IOException

class XYUnknownRuntimeIOException : IOException {
    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)
}
