package com.lorvodex.commercial.beehive.view

import android.graphics.Color

// Returns the map only when every key is a String.
@Suppress("UNCHECKED_CAST")
private fun Any?.toStringKeyMap(): Map<String, Any?>? {
    val map = this as? Map<*, *> ?: return null
    if (map.keys.any { it !is String }) {
        return null
    }
    return map as Map<String, Any?>
}

private fun Any?.toMapList(): List<Map<String, Any?>?> {
    return when (this) {
        is Map<*, *> -> listOfNotNull(toStringKeyMap())
        is List<*> -> mapNotNull { it.toStringKeyMap() }
        else -> emptyList()
    }
}

/**
 * Numbers are truncated, so 3.9 gives 3, but the string "3.9" fails toIntOrNull and gives the
 * default.
 */
private fun Any?.toInt(default: Int): Int {
    return when (this) {
        is Number -> toInt()
        is String -> toIntOrNull() ?: default
        else -> default
    }
}

private fun Any?.toFloat(default: Float): Float {
    return when (this) {
        is Number -> toFloat()
        is String -> toFloatOrNull() ?: default
        else -> default
    }
}

/**
 * Strings must be exactly "true" or "false" to parse, so "1" or "TRUE" give the default. Any
 * nonzero number counts as true.
 */
private fun Any?.toBoolean(default: Boolean): Boolean {
    return when (this) {
        is Boolean -> this
        is Number -> toInt() != 0
        is String -> toBooleanStrictOrNull() ?: default
        else -> default
    }
}

private fun String?.parseColor(default: Int): Int {
    if (isNullOrEmpty()) {
        return default
    }
    return try {
        Color.parseColor(this)
    } catch (e: IllegalArgumentException) {
        default
    }
}
