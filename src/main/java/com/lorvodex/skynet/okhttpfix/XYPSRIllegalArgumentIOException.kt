/*
 * IOException that XYFixOkhttpInterceptor throws for IllegalArgumentException messages containing
 * publicsuffixes.gz.
 */
package com.lorvodex.skynet.okhttpfix

import java.io.IOException

class XYPSRIllegalArgumentIOException : IOException {

    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)

}
