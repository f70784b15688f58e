/*
 * Exception subclass whose only added input is a message string.
 */
package com.lorvodex.xynetcore.common

class LongLinkException(message: String) : Exception(message)
