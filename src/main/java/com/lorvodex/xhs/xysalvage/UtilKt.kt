/*
 * Two File checks on saved log names: one for uploadable zip logs, one for logs tagged with the
 * Crash source.
 */
package com.lorvodex.xhs.xysalvage

import android.text.TextUtils
import java.io.File

fun File.isValidZipLog(): Boolean {
    var isValid = exists() && length() != 0L && isFile && name.endsWith(".zip")
    // Takes the text between the last underscore and the ".zip" suffix, so "log_123.zip" gives
    // "123", which must be all digits.
    isValid = isValid && TextUtils.isDigitsOnly(name.substring(
        name.lastIndexOf("_") + 1,
        name.length - 4
    ))
    return isValid
}

fun File.isCrashLog(): Boolean {
    // The name must split into exactly four parts, the second being the Crash tag.
    val info = name.split("__xhslog__")
    // 1.Crash等来源标记
    return info.size == 4 && info[1] == Request.Source.Crash.tag
}
