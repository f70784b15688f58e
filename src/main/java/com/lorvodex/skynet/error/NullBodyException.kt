/*
 * Message-only IOException subclass, distinguishable from other I/O failures by type.
 */
package com.lorvodex.skynet.error

import java.io.IOException

class NullBodyException(message: String) : IOException(message)
