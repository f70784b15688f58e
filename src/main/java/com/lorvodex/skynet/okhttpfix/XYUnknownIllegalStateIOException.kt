/*
 * IOException for IllegalStateException in XYFixOkhttpInterceptor whose message is null or lacks
 * port out of range.
 */
package com.lorvodex.skynet.okhttpfix

import java.io.IOException

class XYUnknownIllegalStateIOException: IOException {
    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)
}
