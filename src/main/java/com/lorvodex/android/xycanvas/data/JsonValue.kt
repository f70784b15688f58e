package com.lorvodex.android.xycanvas.data

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.squareup.moshi.Moshi
import com.lorvodex.android.xycanvas.utils.asValueList
import com.lorvodex.android.xycanvas.utils.asValueMap
import com.lorvodex.android.xycanvas.utils.buildMoshiForValueResolver
import com.lorvodex.android.xycanvas.utils.unwrap
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger

import java.io.InputStream

import okio.buffer
import okio.source

/**
 * A wrapper class for JSON-like data, which can be Map, List, or other
 * primitive types resolved from JSON.
 *
 * This class provides a typed wrapper around raw JSON values and provides
 * conversion methods for easier consumption.
 *
 * @property value the underlying value of the JsonValue
 */
class JsonValue(internal val value: Any?) {
    /**
     * Companion object providing utility functions and constants for JSON processing.
     */
    companion object {
        /**
         * Log tag for JSON value operations
         */
        private const val TAG = "JsonValue"

        /**
         * Lazy initialization of Moshi instance for JSON parsing
         */
        private val moshiDelegate = lazy {
            // The Moshi instance is built on first parse, not at class load.
            buildMoshiForValueResolver()
        }

        /**
         * Accessor for the Moshi instance
         */
        private val moshi: Moshi
            get() = moshiDelegate.value

        /**
         * Constant JsonValue instance representing null
         */
        @JvmStatic
        val NULL = JsonValue(null)

        /**
         * Converts a List to JsonValue
         */
        fun List<*>.asJsonValue(): JsonValue {
            // The list is wrapped as is, so later changes to it show through this JsonValue.
            return JsonValue(this)
        }

        /**
         * Converts a Map to JsonValue
         */
        fun Map<String, *>.asJsonValue(): JsonValue {
            return JsonValue(this)
        }

        /**
         * Converts various input types to JsonValue
         *
         * @param dataSource The source data to convert
         * @return JsonValue representation of the input data
         */
        fun fromAny(dataSource: Any?): JsonValue {
            // A JsonObject is unwrapped through its converter. An existing JsonValue is returned
            // unchanged. Strings, numbers, null and other types all become NULL, unlike
            // JsonElement.asJsonValue, which keeps primitives.
            return when (dataSource) {
                is JsonObject -> dataSource.asJsonValue()
                is JsonValue -> dataSource
                is Map<*, *> -> JsonValue(dataSource)
                is List<*> -> JsonValue(dataSource)
                else -> NULL
            }
        }

        /**
         * Converts a JsonElement to JsonValue
         */
        fun JsonElement.asJsonValue(): JsonValue {
            // JsonNull and any other JsonElement subtype fall to the else branch and give a null
            // value.
            return when (this) {
                is JsonPrimitive -> JsonValue(this.unwrap())
                is JsonObject -> JsonValue(this.asValueMap())
                is JsonArray -> JsonValue(this.asValueList())
                else -> JsonValue(null)
            }
        }

        /**
         * Creates JsonValue from a JSON string
         *
         * @param jsonString The JSON string to parse
         * @return JsonValue representation of the JSON string
         */
        fun fromJsonString(jsonString: String): JsonValue {
            // use closes the byte stream after parsing, even when parsing fails.
            return jsonString.byteInputStream().use {
                fromStream(it)
            }
        }

        /**
         * Creates JsonValue from an InputStream.
         * Returns a JsonValue wrapping null on failure.
         */
        @TryCatchReviewed
        fun fromStream(input: InputStream): JsonValue {
            // Parse errors are logged and swallowed. The caller gets a null-valued JsonValue, the
            // same result as a JSON literal null.
            val value = runCatching {
                moshi.adapter(Any::class.java).fromJson(input.source().buffer())
            }.onFailure { throwable ->
                Logger.logError(TAG, throwable) { "Failed to parse JsonValue from InputStream" }
            }.getOrNull()
            return JsonValue(value)
        }
    }
}
