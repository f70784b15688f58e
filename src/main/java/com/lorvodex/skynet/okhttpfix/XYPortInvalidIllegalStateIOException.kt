/*
 * IOException that XYFixOkhttpInterceptor throws when an IllegalStateException message contains
 * port out of range.
 */
package com.lorvodex.skynet.okhttpfix

import java.io.IOException

class XYPortInvalidIllegalStateIOException : IOException {

    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)

}
