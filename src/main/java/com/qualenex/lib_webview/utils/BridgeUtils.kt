/*
 * Converts a map with string keys into a Gson JsonObject by checking the runtime type of each
 * value. It recurses through this same method for nested maps, including maps found inside lists.
 * Each entry of the input becomes one member of the output under the same key.
 */
package com.qualenex.lib_webview.utils

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.lorvodex.robust.PatchProxy

object BridgeUtils {

    @JvmStatic
    fun toJsonObject(map: Map<String, Any?>): JsonObject {
        // If PatchProxy reports the call as supported, its result is returned and the conversion
        // below is skipped.
        val result = PatchProxy.proxy1Para(map, null, BridgeUtils::class.java, 6807)
        if (result.isSupported) {
            return result.result as JsonObject
        }

        return JsonObject().also {
            for ((key, value) in map) {
                // Branches are tried in order, so a JsonElement is added as it is and never
                // reaches the Map branch. A value that matches no branch falls to the last one and
                // is stored as its toString() text.
                when (value) {
                    // A null value is kept as an explicit JSON null, so its key still appears in
                    // the output.
                    null -> it.add(key, JsonNull.INSTANCE)
                    is String -> it.addProperty(key, value)
                    is Char -> it.addProperty(key, value)
                    is Int -> it.addProperty(key, value)
                    is Int -> it.addProperty(key, value as Int)
                    is Short -> it.addProperty(key, value)
                    is Long -> it.addProperty(key, value)
                    is Byte -> it.addProperty(key, value)
                    is Float -> it.addProperty(key, value)
                    is Double -> it.addProperty(key, value)
                    is Boolean -> it.addProperty(key, value)
                    is JsonElement -> it.add(key, value)
                    is List<*> -> {
                        // Each list becomes a JsonArray built element by element. Strings, chars,
                        // booleans, any Number, JsonElements and nested maps are added. An element
                        // that matches none of these, such as null, adds nothing. For example,
                        // mapOf("a" to 1, "b" to listOf("x", null)) gives {"a":1,"b":["x"]}.
                        it.add(key, JsonArray().also {
                            for (x in value) {
                                when (x) {
                                    is String -> it.add(x)
                                    is Char -> it.add(x)
                                    is Int -> it.add(x)
                                    is Short -> it.add(x)
                                    is Long -> it.add(x)
                                    is Byte -> it.add(x)
                                    is Float -> it.add(x)
                                    is Double -> it.add(x)
                                    is Number -> it.add(x)
                                    is Boolean -> it.add(x)
                                    is JsonElement -> it.add(x)
                                    is Map<*, *> -> it.add(toJsonObject(x as Map<String, Any?>))
                                }
                            }
                        })
                    }
                    is Map<*, *> -> it.add(key, toJsonObject(value as Map<String, Any?>))
                    else -> it.addProperty(key, value.toString())
                }
            }
        }
    }
}
