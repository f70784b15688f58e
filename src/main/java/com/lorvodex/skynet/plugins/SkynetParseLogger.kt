package com.lorvodex.skynet.plugins

/**
 * Callback for parse failures, with the raw JSON string, which may be null, and for parse start
 * and end times.
 */
interface SkynetParseLogger {

    fun onParseError(rawJsonStr: String?, e: Exception)

    fun onParseDuration(start: Long, end: Long)
}
