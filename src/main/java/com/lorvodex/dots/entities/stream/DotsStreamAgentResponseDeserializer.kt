/*
 * Turns one stream message in JSON into a DotsStreamAgentResponse by hand, because the concrete
 * class of "data" depends on the "type" string. deserialize first picks an envelope, which is the
 * nested "dots" object when present and otherwise the root. It maps the type through
 * resolveDataClass to a DotsStreamAgentData class and passes only the "data" subtree back to
 * Gson's context for that class. The header fields are read directly from the same envelope, with
 * fallbacks, so a type that does not resolve still yields a response, just with null data.
 */
package com.lorvodex.dots.entities.stream

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.lorvodex.dots.util.dotsLogger
import java.lang.reflect.Type

/**
 * 自定义反序列化器，处理 DotsStreamAgentResponse 的多类型 JSON 解析
 * 关键：Gson 不支持根据 type 字段自动选择字段类型，必须手动处理多态
 *
 * 在 Gson 的 deserialize() 方法中手动解析 JSON 树
 * 根据 type 字段手动选择具体类型
 * 再通过 context.deserialize() 反序列化 data 字段到具体类型
 */
class DotsStreamAgentResponseDeserializer : JsonDeserializer<DotsStreamAgentResponse> {

    /**
     * Returns the value of the first key that is present and not JSON null, so the snake_case name
     * wins over the camelCase one; if none match it returns "". For example, {"requestId":"r1"}
     * with ("request_id","requestId") gives "r1".
     */
    private fun JsonObject.getStringCompat(vararg keys: String): String {
        for (key in keys) {
            val value = this.get(key)
            if (value != null && !value.isJsonNull) {
                return value.asString
            }
        }
        return ""
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DotsStreamAgentResponse {
        val jsonObject = json.asJsonObject

        // 若 dots 字段是对象，则以其作为 envelope，否则使用根对象
        val dotsField = jsonObject.get("dots")
        // A "dots" value that is a string, array or null does not count as an envelope, and the
        // root object is used instead.
        val hasDotsEnvelope = dotsField != null && dotsField.isJsonObject
        val envelope = if (hasDotsEnvelope) dotsField!!.asJsonObject else jsonObject
        val type = envelope.get("type")?.asString ?: ""

        // 解析 data 字段
        val dataElement = envelope.get("data")
        val dataClass = resolveDataClass(type)
        // Data is parsed only when it exists, is not JSON null and the type resolved to a class;
        // otherwise data stays null.
        val dataObject = if (dataElement != null && !dataElement.isJsonNull && dataClass != null) {
            context.deserialize<DotsStreamAgentData>(dataElement, dataClass)
        } else {
            null
        }
        dotsLogger.i(
            "OneBoxRealtimeDots",
            "deserialize: hasDotsEnvelope=$hasDotsEnvelope type=$type biz=${envelope.get("biz")?.asString} resolvedClass=${dataClass?.simpleName} hasData=${dataElement != null && !dataElement.isJsonNull} dataParsed=${dataObject != null}",
        )
        // seq falls back to 0, so hasValidSequence tells a real number apart from that default.
        // "seq":0 gives true, a missing seq gives false, and "seq":"5" gives seq 5 but false.
        return DotsStreamAgentResponse(
            requestId = envelope.getStringCompat("request_id", "requestId"),
            type = type,
            biz = envelope.get("biz")?.asString ?: "",
            replyTo = envelope.getStringCompat("reply_to", "replyTo"),
            seq = envelope.get("seq")?.asInt ?: 0,
            async = envelope.get("async")?.asBoolean ?: false,
            data = dataObject,
            hasValidSequence = envelope.get("seq")?.let { it.isJsonPrimitive && it.asJsonPrimitive.isNumber } == true
        )
    }

    /**
     * 根据 type 字段确定应该使用哪个具体的 DotsStreamAgentData 类
     */
    private fun resolveDataClass(type: String): Class<out DotsStreamAgentData>? {
        val messageType = DotsStreamMessageType.fromString(type)
        // Each of these seven message types maps to one data class, and any other type returns
        // null, so deserialize skips the data field.
        return when (messageType) {
            DotsStreamMessageType.AGENT_STREAM_START -> DotsStreamAgentStartData::class.java
            DotsStreamMessageType.AGENT_STREAM_END -> DotsStreamAgentEndData::class.java
            DotsStreamMessageType.AGENT_STREAM_ERROR -> DotsStreamAgentErrorData::class.java
            DotsStreamMessageType.AGENT_STREAM_DELTA -> DotsStreamAgentDeltaData::class.java
            DotsStreamMessageType.AGENT_STREAM_AUDIT -> DotsStreamAgentAuditData::class.java
            DotsStreamMessageType.AGENT_STREAM_SIGNAL -> DotsStreamAgentSignalData::class.java
            DotsStreamMessageType.AGENT_EVENT -> DotsStreamAgentEventData::class.java
            else -> null // 其他类型不作处理
        }
    }

    /**
     * Holds the same tag string that the log call in deserialize passes as a literal.
     */
    companion object {
        private const val TAG = "OneBoxRealtimeDots"
    }
}
