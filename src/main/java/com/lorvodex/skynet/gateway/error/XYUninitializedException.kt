/*
 * Unchecked exception carrying only a message, raised when something is used before
 * initialization.
 */
package com.lorvodex.skynet.gateway.error

class XYUninitializedException(msg: String) : RuntimeException(msg)
