/*
 * Gson deserializer that turns a field into a JsonObject, or null. The field may arrive as a JSON
 * object or as a string holding JSON text. An object is returned unchanged. A string is parsed
 * once and kept only if it yields an object. JSON null, arrays, non-string primitives and strings
 * that fail to parse all give null, and each case is logged under the DotsHistoryDebug tag.
 */
package com.lorvodex.dots.entities.history

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import io.sentry.android.core.SentryLogcatAdapter

import java.lang.reflect.Type

class DslDataAdapter : JsonDeserializer<JsonObject> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): JsonObject? {
        return when {
            json.isJsonObject -> {
                val obj = json.asJsonObject
                android.util.Log.d("DotsHistoryDebug", "[DslDataAdapter] data is JsonObject, keys=${obj.keySet()}")
                obj
            }
            // Only string primitives are reparsed, so numbers and booleans fall to the else
            // branch. For example, the text {"a":1} becomes an object with key a, while "[1]"
            // parses to an array and gives null.
            json.isJsonPrimitive && json.asJsonPrimitive.isString -> {
                val str = json.asString
                SentryLogcatAdapter.w("DotsHistoryDebug", "[DslDataAdapter] data is String (server should send JsonObject), raw='$str'")
                try {
                    val parsed = JsonParser.parseString(str)
                    if (parsed.isJsonObject) {
                        val obj = parsed.asJsonObject
                        android.util.Log.d("DotsHistoryDebug", "[DslDataAdapter] parsed string to JsonObject, keys=${obj.keySet()}")
                        obj
                    } else {
                        SentryLogcatAdapter.e("DotsHistoryDebug", "[DslDataAdapter] parsed result is NOT JsonObject: $parsed")
                        null
                    }
                } catch (e: Exception) {
                    SentryLogcatAdapter.e("DotsHistoryDebug", "[DslDataAdapter] failed to parse data string: $str, err=${e.message}")
                    null
                }
            }
            // A JSON null gives null, just like the failure branches, so callers cannot tell an
            // absent value from a malformed one.
            json.isJsonNull -> {
                SentryLogcatAdapter.w("DotsHistoryDebug", "[DslDataAdapter] data is null")
                null
            }
            else -> {
                SentryLogcatAdapter.e("DotsHistoryDebug", "[DslDataAdapter] unexpected data type: ${json.javaClass.simpleName}, value=$json")
                null
            }
        }
    }
}
