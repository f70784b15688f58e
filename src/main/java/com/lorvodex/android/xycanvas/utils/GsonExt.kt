package com.lorvodex.android.xycanvas.utils

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.lorvodex.utils.annotation.TryCatchReviewed

/**
 * Nested objects and arrays are converted recursively. Any other element, such as JsonNull, is
 * stored as null, so the key stays present. (Named apart from Gson's own asMap/asList members,
 * which keep nested elements and would be called in their place.)
 */
fun JsonObject.asValueMap(): Map<String, Any?> {
    val result = mutableMapOf<String, Any?>()
    entrySet().forEach { (key, value) ->
        when (value) {
            is JsonPrimitive -> {
                result[key] = value.unwrap()
            }

            is JsonObject -> {
                result[key] = value.asValueMap()
            }

            is JsonArray -> {
                result[key] = value.asValueList()
            }

            else -> result[key] = null
        }
    }
    return result.toMap()
}

fun JsonArray.asValueList(): List<Any?> {
    val result = mutableListOf<Any?>()
    forEach {
        when (it) {
            is JsonPrimitive -> {
                result.add(it.unwrap())
            }

            is JsonObject -> {
                result.add(it.asValueMap())
            }

            is JsonArray -> {
                result.add(it.asValueList())
            }

            else -> result.add(null)
        }
    }
    return result.toList()
}

@TryCatchReviewed
private fun parseNumber(value: String): Any {
    // Long is tried first so "3" stays 3 and not 3.0. "1.5" or "1e3" become Double (1.5, 1000.0).
    // Text that parses as neither is returned unchanged.
    return try {
        value.toLong()
    } catch (e: NumberFormatException) {
        try {
            value.toDouble()
        } catch (e: NumberFormatException) {
            value
        }
    }
}

fun JsonPrimitive.unwrap(): Any {
    return when {
        isBoolean -> asBoolean
        isNumber -> parseNumber(asString)
        isString -> asString
        else -> asString
    }
}
