/*
 * Hands each captured logcat line, newline included, to the caller.
 */
package com.lorvodex.xhs.xylog

interface ILogcatCallback {
    fun onLog(log: String)
}
