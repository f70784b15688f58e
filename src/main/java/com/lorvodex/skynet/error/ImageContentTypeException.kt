/*
 * IOException subtype with a message constructor and no extra state.
 */
package com.lorvodex.skynet.error

import java.io.IOException

class ImageContentTypeException(message: String) : IOException(message)
