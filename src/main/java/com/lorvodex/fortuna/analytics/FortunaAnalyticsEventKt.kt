/*
 * Converts a nanosecond count to whole milliseconds by truncating division, so 2_500_000 gives 2,
 * and converts a Boolean to 1 or 0.
 */
package com.lorvodex.fortuna.analytics

fun Long.toMillis(): Long = this / 1_000_000L

fun Boolean.toInt(): Int = if (this) 1 else 0
