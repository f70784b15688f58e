package com.elvatix.xyheif.utils

import java.io.ByteArrayOutputStream
import java.io.InputStream

object ByteUtils {

    /**
     * Reads the stream to its end; a null stream gives an empty array. The stream is not closed.
     */
    @JvmStatic
    fun streamToBytes(inputStream: InputStream?): ByteArray {
        if (inputStream == null) {
            return ByteArray(0)
        }
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(16 * 1024)
        var read = inputStream.read(buffer)
        while (read != -1) {
            out.write(buffer, 0, read)
            read = inputStream.read(buffer)
        }
        return out.toByteArray()
    }

    @JvmStatic
    fun readBytes(inputStream: InputStream?): ByteArray = streamToBytes(inputStream)
}
