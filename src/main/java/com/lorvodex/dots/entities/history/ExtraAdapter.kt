/*
 * Turns an extra value into a Map<String, Any> that is never null. A JSON object is mapped
 * directly. A string is parsed as nested JSON and mapped only if it yields an object. Any other
 * shape, an empty string, or any thrown error gives an empty map.
 */
package com.lorvodex.dots.entities.history

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

import io.sentry.android.core.SentryLogcatAdapter

import java.lang.reflect.Type

/**
 * 自定义 extra 字段的反序列化器
 * 可以应对传入 Map、传入 JSON 格式的 String、以及异常情况防止崩溃
 */
class ExtraAdapter : JsonDeserializer<Map<String, Any>> {
    companion object {
        private const val TAG = "DotsExtraAdapter"
        /**
         * A plain Gson instance is used instead of the context, so nested values get Gson's
         * untyped mapping: numbers become Double and inner objects become maps.
         */
        private val GSON = Gson()
        private val MAP_TYPE = TypeToken.getParameterized(Map::class.java, String::class.java, Any::class.java).type
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Map<String, Any> {
        return try {
            when {
                json.isJsonObject -> GSON.fromJson<Map<String, Any>>(json, MAP_TYPE) ?: emptyMap()
                json.isJsonPrimitive && json.asJsonPrimitive.isString -> {
                    val str = json.asString
                    // An empty string returns early because it is not a JSON document.
                    if (str.isEmpty()) emptyMap()
                    else {
                        val nested = JsonParser.parseString(str)
                        if (nested.isJsonObject) GSON.fromJson<Map<String, Any>>(nested, MAP_TYPE) ?: emptyMap()
                        else {
                            SentryLogcatAdapter.w(TAG, "[ExtraAdapter] string parsed to non-object: $nested")
                            emptyMap()
                        }
                    }
                }
                else -> {
                    SentryLogcatAdapter.w(TAG, "[ExtraAdapter] unexpected type=${json.javaClass.simpleName}")
                    emptyMap()
                }
            }
        } catch (e: Throwable) {
            SentryLogcatAdapter.e(TAG, "[ExtraAdapter] deserialize failed, err=${e.message}")
            emptyMap()
        }
    }
}
