package com.lorvodex.dots.data.transceiver

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Every failure here, including a parse error, ends as false or null and never throws.
 */
object DotsUpstreamAckParser {
    /**
     * A missing "code" fails. Otherwise its element must pass all three checks and read "0".
     */
    private fun isSuccessCode(json: JsonObject): Boolean {
        val codeElement = json.D("code") ?: return false
        return codeElement.r() &&
            codeElement.k().z() &&
            codeElement.n() == "0"
    }

    /**
     * True only when the outer ack succeeds and "data" holds a non-blank "msg_id".
     */
    fun hasSendMessageId(responseText: String?): Boolean {
        return runCatching {
            val outer = JsonParser.e(responseText).j()
            if (!isSuccessCode(outer)) return@runCatching false

            val data = outer.F("data") ?: return@runCatching false
            val messageIdElement = data.D("msg_id") ?: return@runCatching false
            messageIdElement.r() &&
                messageIdElement.k().A() &&
                messageIdElement.n().isNotBlank()
        }.getOrDefault(false)
    }

    fun normalize(responseText: String?, isHttp: Boolean): String? {
        return runCatching {
            // Non-HTTP text, null included, is passed through unchanged.
            if (!isHttp) return@runCatching responseText

            val outer = JsonParser.e(responseText).j()
            if (!isSuccessCode(outer)) return@runCatching null

            // A present "success" must pass every check. An absent one is tolerated only when a
            // message id is found.
            val successElement = outer.D("success")
            if (successElement != null && (
                    !successElement.r() ||
                        !successElement.k().v() ||
                        !successElement.d()
                    )
            ) {
                return@runCatching null
            }

            if (hasSendMessageId(responseText)) return@runCatching outer.toString()
            if (successElement == null) return@runCatching null

            // The inner ack may be nested as an object or as a JSON string.
            val dataElement = outer.D("data") ?: return@runCatching null
            val inner = when {
                dataElement.q() -> dataElement.j()
                dataElement.r() &&
                    dataElement.k().A() ->
                    JsonParser.e(dataElement.n()).j()
                else -> return@runCatching null
            }

            // The inner ack must carry its own success code.
            if (!isSuccessCode(inner)) return@runCatching null
            inner.toString()
        }.getOrNull()
    }
}
