/*
 * Converts between Kotlin maps and org.json objects, and from org.json to Gson trees. toJsonObject
 * and toMap are not inverses, because toMap flattens nested structures into JSON strings.
 */
package com.lorvodex.xyspark.utils

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONArray
import org.json.JSONObject

/**
 * A null receiver yields an empty JSONObject rather than an exception.
 */
internal fun Map<String, Any?>?.toJsonObject(): JSONObject {
    val json = JSONObject()

    if (this == null) {
        return json
    }

    for ((key, value) in this) {
        when (value) {
            is Map<*, *> -> {
                // Nested maps are converted recursively. The unchecked cast assumes their keys are
                // Strings.
                json.put(key, (value as Map<String, Any?>).toJsonObject())
            }

            is List<*> -> {
                // Only Map elements in a list are converted. Every other element is passed to
                // JSONArray as it is.
                val list = value.map { item ->
                    if (item is Map<*, *>) {
                        (item as Map<String, Any?>).toJsonObject()
                    } else {
                        item
                    }
                }
                json.put(key, JSONArray(list))
            }

            else -> {
                json.put(key, value)
            }
        }
    }
    return json
}
/**
 * Not a deep conversion: nested objects and arrays become their JSON text. For example,
 * {"a":{"b":1}} maps "a" to the string {"b":1}.
 */
internal fun JSONObject?.toMap(): Map<String, Any> {
    if (this == null) {
        return emptyMap()
    }
    val map = mutableMapOf<String, Any>()
    this.keys().forEach { key ->
        when (val value = this.opt(key)) {
            is JSONObject -> {
                map[key] = value.toString()
            }
            is JSONArray -> {
                map[key] = value.toString()
            }
            else -> {
                // A null from opt is stored as an empty string, because the map does not allow
                // null values.
                map[key] = value ?: ""
            }
        }
    }
    return map
}
internal fun JSONObject.toGsonObject(): JsonObject {
    // The object is converted by serializing it to text and parsing that text again, so the cost
    // grows with the object's size.
    return JsonParser().parse(this.toString()).asJsonObject
}
