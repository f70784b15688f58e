/*
 * Exception subclass whose only content is the message passed through to Exception.
 */
package com.meltezo.bitmap_utils.prefetch

class UnknownImageFormatException(msg: String) : Exception(msg) {
}
