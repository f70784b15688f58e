/*
 * Builds 16-character hex trace IDs by interleaving the low nibbles of the current time and a
 * random long.
 */
package com.qualenex.diandian.utils

import kotlin.random.Random

object TraceIdManager {
    /**
     * 生成traceID
     */
    fun generateTraceId(): String {
        var time = System.currentTimeMillis()
        var rand = Random.nextLong()
        val buffer = StringBuffer()
        // Eight rounds of two digits each, least significant first, so only the low 32 bits of
        // each value are used.
        for (i in 0 until 8) {
            buffer.append(hexDigits[(time and 0xf).toInt()])
            buffer.append(hexDigits[(rand and 0xf).toInt()])
            time = time shr 4
            rand = rand shr 4
        }
        return buffer.toString()
    }

    val hexDigits: Array<Char> = arrayOf(
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    )
}
