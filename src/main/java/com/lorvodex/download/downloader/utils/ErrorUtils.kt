/*
 * Joins a throwable's stack frames into one string, one frame per line, with no message or causes.
 */
package com.lorvodex.download.downloader.utils

object ErrorUtils {
    fun getStackTraceString(e: Throwable): String {
        val stackTrace = e.stackTrace
        val sb = StringBuilder()
        for (element in stackTrace) {
            sb.append(element.toString()).append("\n")
        }
        return sb.toString()
    }
}
