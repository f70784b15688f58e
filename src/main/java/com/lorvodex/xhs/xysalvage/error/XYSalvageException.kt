/*
 * Wraps an underlying Throwable as the cause, with a descriptive message.
 */
package com.lorvodex.xhs.xysalvage.error

internal class XYSalvageException(msg: String, exception: Throwable) : Exception(msg, exception)
