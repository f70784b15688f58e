/*
 * Typed getters for ReadableMap that return a fallback when the key is missing or holds an
 * explicit null, so callers never need to check hasKey or isNull themselves. The string, array and
 * map variants also fall back when the getter itself returns null.
 */
package com.lorvodex.xymap.rn_components.rnmap.utils

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap

/**
 * Both a missing key and a null value give defaultValue, so {"a": null} yields "" by default.
 */
fun ReadableMap.getStringOrDefault(key: String, defaultValue: String = ""): String {
    return if (hasKey(key) && !isNull(key)) {
        getString(key) ?: defaultValue
    } else {
        defaultValue
    }
}

fun ReadableMap.getBooleanOrDefault(key: String, defaultValue: Boolean = false): Boolean {
    return if (hasKey(key) && !isNull(key)) {
        getBoolean(key)
    } else {
        defaultValue
    }
}

fun ReadableMap.getDoubleOrDefault(key: String, defaultValue: Double = 0.0): Double {
    return if (hasKey(key) && !isNull(key)) {
        getDouble(key)
    } else {
        defaultValue
    }
}

fun ReadableMap.getIntOrDefault(key: String, defaultValue: Int = 0): Int {
    return if (hasKey(key) && !isNull(key)) {
        getInt(key)
    } else {
        defaultValue
    }

}

/**
 * The default array is created anew on every call that uses it, so callers never share one
 * instance.
 */
fun ReadableMap.getArrayOrDefault(
        key: String,
        defaultValue: ReadableArray = Arguments.createArray()
): ReadableArray {
    return if (hasKey(key) && !isNull(key)) {
        getArray(key) ?: defaultValue
    } else {
        defaultValue
    }
}

fun ReadableMap.getMapOrDefault(
        key: String,
        defaultValue: ReadableMap = Arguments.createMap()
): ReadableMap {
    return if (hasKey(key) && !isNull(key)) {
        getMap(key) ?: defaultValue
    } else {
        defaultValue
    }
}
