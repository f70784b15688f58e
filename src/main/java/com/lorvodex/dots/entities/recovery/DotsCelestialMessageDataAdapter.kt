/*
 * Decodes the data field of a recovered message so that a bad payload cannot fail the whole
 * message. Elements that are not objects, and decoding errors, are logged through
 * SentryLogcatAdapter and become null. Objects are decoded by a private Gson instance.
 */
package com.lorvodex.dots.entities.recovery

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.lorvodex.dots.entities.stream.DotsStreamAgentResponse
import com.lorvodex.dots.entities.stream.DotsStreamAgentResponseDeserializer
import io.sentry.android.core.SentryLogcatAdapter
import java.lang.reflect.Type

/**
 * Celestial 消息 data 字段的健壮解析器，做安全降级：
 * - data 是 JsonObject → 正常反序列化为 DotsStreamAgentResponse
 * - data 不是 JsonObject 或解析失败 → 返回 null
 */
class DotsCelestialMessageDataAdapter : JsonDeserializer<DotsStreamAgentResponse?> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): DotsStreamAgentResponse? {
        // This branch catches arrays, primitives and JSON null; the logged class name shows which
        // shape arrived.
        if (!json.isJsonObject) {
            SentryLogcatAdapter.e(
                TAG,
                "[DotsCelestialMessageDataAdapter] data is not JsonObject, " +
                    "type=${json.javaClass.simpleName}"
            )
            return null
        }

        // runCatching catches any Throwable from decoding. The log keeps only the first 200
        // characters of the raw JSON.
        return runCatching {
            GSON.fromJson(json, DotsStreamAgentResponse::class.java)
        }.onFailure { err ->
            SentryLogcatAdapter.e(
                TAG,
                "[DotsCelestialMessageDataAdapter] parse failed, " +
                    "err=${err.message}, raw=${json.toString().take(200)}"
            )
        }.getOrNull()
    }

    companion object {
        private const val TAG = "DotsCelestialDataAdapter"

        /**
         * DotsStreamAgentResponseDeserializer is registered on this Gson, so the result does not
         * depend on the caller's Gson or the unused context.
         */
        private val GSON: Gson = GsonBuilder()
            .registerTypeAdapter(DotsStreamAgentResponse::class.java, DotsStreamAgentResponseDeserializer())
            .create()
    }
}
