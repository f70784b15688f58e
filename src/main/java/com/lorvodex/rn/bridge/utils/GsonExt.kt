/*
 * Extension functions that turn a Gson JSON tree into plain Kotlin maps, lists and scalar values,
 * recursing through nested objects and arrays.
 */
package com.lorvodex.rn.bridge.utils

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

// Gson扩展函数，用于转换Primitive到实际值
fun JsonPrimitive.toPrimitiveValue(): Any = when {
    this.isBoolean -> this.asBoolean
    this.isNumber -> {
        // The number is read as text and tried first as Long, then as Double: "42" gives 42L,
        // "4.2" gives 4.2, and "99999999999999999999" is past Long range and becomes 1.0E20.
        val num = this.asString
        try {
            num.toLong()
        } catch (e: NumberFormatException) {
            try {
                num.toDouble()
            } catch (e: NumberFormatException) {
                num
            }
        }
    }

    this.isString -> this.asString
    else -> this.asString
}

// Gson扩展函数，用于转换JsonObject到Map<String, Any?>
fun JsonObject.toMap(): Map<String, Any?> {
    val map = mutableMapOf<String, Any?>()
    for ((key, value) in this.entrySet()) {
        // The else branch catches JsonNull, so the key is kept with a null value.
        when (value) {
            is JsonPrimitive -> map[key] = value.toPrimitiveValue()
            is JsonObject -> map[key] = value.toMap()
            is JsonArray -> map[key] = value.toList()
            else -> map[key] = null
        }
    }
    // Gives a read-only copy of the map that was built.
    return map.toMap()
}

// Gson扩展函数，用于转换JsonArray到List<Any?>
fun JsonArray.toList(): List<Any?> = this.map { element ->
    when (element) {
        is JsonPrimitive -> element.toPrimitiveValue()
        is JsonObject -> element.toMap()
        is JsonArray -> element.toList()
        else -> null
    }
}.toList()
