/*
 * Parses a string as an Int, returning defaultValue for empty, non-numeric or out-of-range text.
 */
package com.lorvodex.utils.ext

import android.text.TextUtils

fun String.toIntWithDefault(defaultValue: Int): Int {
    if (TextUtils.isEmpty(this)) return defaultValue
    try {
        return this.toInt()
    } catch (e: Exception) {
        return defaultValue
    }


}
