/*
 * Interprets upstream send acknowledgements given as JSON text. hasSendMessageId accepts a
 * top-level success code together with a non-blank string data.msg_id. normalize uses it for HTTP
 * responses, returning the ack JSON to use, or null when the response does not count as success,
 * and returns non-HTTP text unchanged. Parse errors are caught and become false or null.
 */
package com.lorvodex.dots.data.transceiver

import com.google.gson.JsonObject
import com.google.gson.JsonParser

object DotsUpstreamAckParser {
    private fun isSuccessCode(json: JsonObject): Boolean {
        val codeElement = json.get("code") ?: return false
        // The code must be a JSON number whose text is "0", so a quoted "0" fails.
        return codeElement.isJsonPrimitive &&
            codeElement.asJsonPrimitive.isNumber &&
            codeElement.asString == "0"
    }

    fun hasSendMessageId(responseText: String?): Boolean {
        return runCatching {
            val outer = JsonParser.parseString(responseText).asJsonObject
            if (!isSuccessCode(outer)) return@runCatching false

            val data = outer.getAsJsonObject("data") ?: return@runCatching false
            val messageIdElement = data.get("msg_id") ?: return@runCatching false
            messageIdElement.isJsonPrimitive &&
                messageIdElement.asJsonPrimitive.isString &&
                messageIdElement.asString.isNotBlank()
        }.getOrDefault(false)
    }

    fun normalize(responseText: String?, isHttp: Boolean): String? {
        return runCatching {
            if (!isHttp) return@runCatching responseText

            val outer = JsonParser.parseString(responseText).asJsonObject
            if (!isSuccessCode(outer)) return@runCatching null

            val successElement = outer.get("success")
            // success may be absent, but if present it must be the boolean true.
            if (successElement != null && (
                    !successElement.isJsonPrimitive ||
                        !successElement.asJsonPrimitive.isBoolean ||
                        !successElement.asBoolean
                    )
            ) {
                return@runCatching null
            }

            // With a top-level msg_id the whole outer object is returned; otherwise the nested ack
            // is tried only when success is present.
            if (hasSendMessageId(responseText)) return@runCatching outer.toString()
            if (successElement == null) return@runCatching null

            // The inner ack may be nested as an object or as a JSON string.
            val dataElement = outer.get("data") ?: return@runCatching null
            val inner = when {
                dataElement.isJsonObject -> dataElement.asJsonObject
                dataElement.isJsonPrimitive &&
                    dataElement.asJsonPrimitive.isString ->
                    JsonParser.parseString(dataElement.asString).asJsonObject
                else -> return@runCatching null
            }

            // The inner ack needs its own zero code and is returned re-serialized.
            if (!isSuccessCode(inner)) return@runCatching null
            inner.toString()
        }.getOrNull()
    }
}
