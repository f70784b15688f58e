package com.lorvodex.skynet.utils

import java.io.Closeable
import java.io.IOException

/**
 * Stream helpers of the converters.
 */
object StreamUtil {

    /**
     * Closes [closeable] if there is one; an IOException from closing is dropped.
     */
    @JvmStatic
    fun close(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignore: IOException) {
        }
    }
}
