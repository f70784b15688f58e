/*
 * Lists how an activity was resumed, each with a fixed integer code.
 */
package com.lorvodex.tracker.util

enum class ActivityResumeType(val value: Int) {
    UNKNOWN(0),
    DEFAULT(1),
    BACK(2),
    FOREGROUND(3),
}
