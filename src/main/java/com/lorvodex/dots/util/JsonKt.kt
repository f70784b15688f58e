@file:JvmName("JsonKt")

package com.lorvodex.dots.util

val jsonArrayRegex by lazy {
    // \d matches a single digit, so indices above 9 never match.
    Regex("(.*)\\[(\\d)\\]")
}
