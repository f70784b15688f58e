@file:JvmName("MemSummaryKt")

package com.lorvodex.scalpel.memory

import java.io.File
import java.io.FileInputStream
import java.nio.charset.Charset

/**
 * Reads the file line by line; read errors are only printed.
 */
fun File.forEachFileLine(charset: Charset = Charsets.UTF_8, action: (String) -> Unit) {
    try {
        // forEachLine closes the reader even when an error stops the reading early.
        FileInputStream(this).bufferedReader(charset).forEachLine(action)
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
    }
}

/**
 * Returns the first capture group of the trimmed input as an int, or 0 when nothing matches.
 */
fun matchFirstGroupInt(regex: Regex, input: String): Int {
    // A digit run beyond Int range throws NumberFormatException instead of returning 0.
    return regex.find(input.trim())?.groupValues?.getOrNull(1)?.toInt() ?: 0
}
