/*
 * Nests UriDeepLinkException, an Exception built from a message alone or from a message and a
 * cause.
 */
package com.lorvodex.utils.core

object XYUriUtils {

    class UriDeepLinkException : Exception {
        constructor(message: String?) : super(message)

        constructor(message: String?, exception: Exception) : super(message, exception)
    }
}
