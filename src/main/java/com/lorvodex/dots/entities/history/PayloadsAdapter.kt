/*
 * Gson deserializer that turns a payloads JSON value into a list of DotsContentPayload, accepting
 * elements that are either JSON objects or strings holding JSON object text. deserialize checks
 * for an array and passes each element to parseOne inside a try, so one bad element is logged and
 * dropped instead of failing the whole list. parseOne decodes with the companion's own Gson
 * instance, not the incoming context.
 */
package com.lorvodex.dots.entities.history

import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.lorvodex.dots.entities.content.DotsContentPayload

import java.lang.reflect.Type

/**
 * payloads 自定义反序列化器。
 *
 * 本适配器：
 * 1. 元素是 JSON object → 直接解析
 * 2. 元素是 JSON primitive string → 先解字符串，再解析其内容
 * 3. 解析单个元素异常 → 跳过该元素，继续
 * 4. payloads 本身不是数组 → log warning，返回空列表
 */
class PayloadsAdapter : JsonDeserializer<List<DotsContentPayload>> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): List<DotsContentPayload> {
        // Any non-array input, including JsonNull, yields an empty list instead of throwing, so
        // parsing of the enclosing object continues.
        if (!json.isJsonArray) {
            Log.w(TAG, "[PayloadsAdapter] payloads is not JsonArray, type=${json.javaClass.simpleName}")
            return emptyList()
        }
        val result = mutableListOf<DotsContentPayload>()
        // Output keeps array order with rejected elements removed. For example, [object, 5,
        // "{...}"] gives two payloads, and index 1 is skipped.
        json.asJsonArray.forEachIndexed { idx, element ->
            try {
                val parsed = parseOne(element, idx)
                if (parsed != null) result.add(parsed)
            } catch (e: Throwable) {
                Log.e(TAG, "[PayloadsAdapter] payloads[$idx] deserialize failed, err=${e.message}")
            }
        }
        return result
    }

    private fun parseOne(element: JsonElement, idx: Int): DotsContentPayload? {
        return when {
            element.isJsonObject -> {
                // The standalone GSON is used here, so type adapters registered on the outer Gson
                // do not apply inside a payload.
                val payload = GSON.fromJson(element, DotsContentPayload::class.java)
                payload.let {
                    Log.i(TAG, "[PayloadsAdapter] payloads[$idx] OBJECT parsed, " +
                        "contentType=${it.contentType}, messageType=${it.messageType}, " +
                        "hasElement=${it.element != null}, " +
                        "elementsSize=${it.elements?.size ?: 0}, " +
                        "inputsSize=${it.inputs?.size ?: 0}, " +
                        "smartCallsSize=${it.smartCalls?.size ?: 0}"
                    )
                }
                payload
            }
            // This branch handles payloads stored as escaped JSON text, which must be parsed a
            // second time before mapping.
            element.isJsonPrimitive && element.asJsonPrimitive.isString -> {
                val str = element.asString
                val inner = JsonParser.parseString(str)
                if (inner.isJsonObject) {
                    val payload = GSON.fromJson(inner, DotsContentPayload::class.java)
                    payload.let {
                        // The raw string is cut to 200 characters to keep log lines bounded.
                        Log.i(TAG, "[PayloadsAdapter] payloads[$idx] STRING parsed, " +
                            "contentType=${it.contentType}, messageType=${it.messageType}, " +
                            "hasElement=${it.element != null}, " +
                            "elementsSize=${it.elements?.size ?: 0}, " +
                            "inputsSize=${it.inputs?.size ?: 0}, " +
                            "smartCallsSize=${it.smartCalls?.size ?: 0}, " +
                            "raw=${str.take(200)}"
                        )
                    }
                    payload
                } else {
                    // A string that parses to an array, number or other primitive is rejected and
                    // returns null.
                    Log.e(TAG, "[PayloadsAdapter] payloads[$idx] string parsed to non-object: $inner")
                    null
                }
            }
            else -> {
                // Numbers, booleans, JsonNull and nested arrays end up here.
                Log.e(TAG, "[PayloadsAdapter] payloads[$idx] unexpected type=${element.javaClass.simpleName}")
                null
            }
        }
    }

    companion object {
        private const val TAG = "DotsPayloadsAdapter"
        private val GSON = Gson()
    }
}
