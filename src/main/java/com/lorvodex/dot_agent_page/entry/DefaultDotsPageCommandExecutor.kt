package com.lorvodex.dot_agent_page.entry

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.qualenex.diandian.nordador.util.GlobalGsonProvider
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dots.element.input.DotsInputParams
import com.lorvodex.entities.diandian.DotsAttachContent

/**
 * Serialization errors are logged and replaced with JsonNull, so a bad payload never aborts
 * building the input message.
 */
private fun toJsonElement(obj: Any?): JsonElement {
    return try {
        GlobalGsonProvider.globalGson.toJsonTree(obj)
    } catch (e: Throwable) {
        log.warn("toDotsInputMessages: toJsonTree failed, fallback to JsonNull, err=${e.message}")
        JsonNull.INSTANCE
    }
}

private fun buildInputParams(content: DotsAttachContent): List<DotsInputParams> {
    // A null type becomes an empty string rather than failing.
    val type = content.type?.name.orEmpty()
    val data = toJsonElement(content.data)
    // There is always exactly one params entry per attach content.
    return listOf(DotsInputParams(type, data))
}

internal fun toDotsInputMessages(content: DotsAttachContent): List<DotsInputParams> = buildInputParams(content)
