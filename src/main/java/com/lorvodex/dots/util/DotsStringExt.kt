/*
 * Reads any value as a Boolean: nonzero numbers are true, strings accept trimmed case-insensitive
 * true/false/1/0, otherwise default.
 */
package com.lorvodex.dots.util

fun Any?.toBooleanOrDefault(default: Boolean): Boolean {
    return when (this) {
        is Boolean -> this
        is Number -> this.toDouble() != 0.0
        is String -> when (this.trim().lowercase()) {
            "true", "1" -> true
            "false", "0" -> false
            else -> default
        }

        else -> default
    }
}
