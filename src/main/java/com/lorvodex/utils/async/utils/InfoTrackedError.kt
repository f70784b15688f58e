/*
 * Exception carrying only a message, with no cause attached.
 */
package com.lorvodex.utils.async.utils

class InfoTrackedError(message: String) : Exception(message)
