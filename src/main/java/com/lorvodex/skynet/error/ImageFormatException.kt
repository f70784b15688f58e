/*
 * Plain IOException subclass; callers can catch it separately by type.
 */
package com.lorvodex.skynet.error

import java.io.IOException

class ImageFormatException(message: String) : IOException(message)
