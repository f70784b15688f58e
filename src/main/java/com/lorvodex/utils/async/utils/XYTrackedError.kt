/*
 * Exception that wraps an underlying cause together with a message.
 */
package com.lorvodex.utils.async.utils

class XYTrackedError(message: String, cause: Throwable) : Exception(message, cause)
