/*
 * Three String extensions, each of which compiles the given regex, takes the first match and
 * converts it to Int, String or Double. Each one returns the default when there is no match or the
 * conversion fails.
 */
@file:JvmName("StringUtilsKt")

package com.lorvodex.netdiagnose.v2

import java.util.regex.Pattern

fun String.matcherForInt(matcher: String, default: Int = -1): Int {
    val pattern = Pattern.compile(matcher)
    val matcher = pattern.matcher(this)
    var intV = default
    if (matcher.find()) {
        // For example, a match of "12.3" gives null from toIntOrNull, so the result becomes the
        // default -1.
        intV = matcher.group().toIntOrNull() ?: default
    }
    return intV
}

fun String.matcherForString(matcher: String, default: String = "-1"): String {
    val pattern = Pattern.compile(matcher)
    val matcher = pattern.matcher(this)
    var stringV = default
    if (matcher.find()) {
        stringV = matcher.group() ?: default
    }
    return stringV
}

fun String.matcherForDouble(matcher: String, default: Double = -1.0): Double {
    val pattern = Pattern.compile(matcher)
    val matcher = pattern.matcher(this)
    var doubleV = default
    if (matcher.find()) {
        doubleV = matcher.group().toDoubleOrNull() ?: default
    }
    return doubleV
}
