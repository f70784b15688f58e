@file:JvmName("JsonKt")

package com.lorvodex.dots.util

val jsonArrayRegex by lazy {
    // \d+ matches one or more digits, so any index matches.
    Regex("(.*)\\[(\\d+)\\]")
}
