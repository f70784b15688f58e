/*
 * An IOException subtype that carries only a message and adds nothing else.
 */
package com.lorvodex.skynet.error

import java.io.IOException

class Crc32Exception(message: String) : IOException(message)
