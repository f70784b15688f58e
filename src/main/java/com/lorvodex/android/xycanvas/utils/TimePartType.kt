/*
 * Maps format characters, case-insensitively, to time units with a sort priority and a length in
 * seconds; unknown characters become TEXT.
 */
package com.lorvodex.android.xycanvas.utils

enum class TimePartType(val v: Char, val pro: Int, val factor: Long) {
    TEXT('!', 0, Long.MAX_VALUE),
    SS('s', 1, 1),
    MIN('m', 2, 60),
    HOUR('h', 3, 60 * 60),
    DAY('d', 4, 60 * 60 * 24);

    companion object {
        fun ofValue(v: Char): TimePartType {
            return values().find { it.v == v.lowercaseChar() } ?: TEXT
        }
    }
}
