/*
 * Builds a DotsCelestialMessage from JSON by reading each field on its own. An absent, null or
 * unreadable uuid, status, timestamp or index falls back to a default instead of failing the whole
 * message. The data field goes to DotsCelestialMessageDataAdapter with this call's context.
 * hasValidIndex records whether index was a non-negative whole number.
 */
package com.lorvodex.dots.entities.recovery

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.lorvodex.dots.entities.stream.DotsStreamAgentResponse
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Type

class DotsCelestialMessageAdapter : JsonDeserializer<DotsCelestialMessage> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): DotsCelestialMessage {
        // If PatchProxy reports support, its result replaces the rest of this method.
        val patchResult = PatchProxy.proxy3Para(json, typeOfT, context, this, DotsCelestialMessageAdapter::class.java, 98016)
        if (patchResult.isSupported) {
            return patchResult.result as DotsCelestialMessage
        }
        // Input failing this check still yields a message, marked as having no valid index.
        if (!json.isJsonObject) {
            return DotsCelestialMessage(hasValidIndex = false)
        }
        val root = json.asJsonObject
        val indexElement = root.get("index")
        // hasValidIndex depends only on index, whose text must parse to an Int of zero or more,
        // e.g. "3" passes and "-1" fails.
        val indexIsValid = indexElement != null &&
            indexElement.isJsonPrimitive &&
            indexElement.asJsonPrimitive.isNumber &&
            indexElement.asString.toIntOrNull()?.let { it >= 0 } == true
        // uuid becomes an empty string when it is absent, JSON null or cannot be read as a string.
        val uuid = runCatching {
            root.get("uuid")?.takeIf { !it.isJsonNull }?.asString.orEmpty()
        }.getOrDefault("")
        // data is not wrapped in runCatching, so any exception from the data adapter leaves this
        // method.
        val data = root.get("data")
            ?.takeIf { !it.isJsonNull }
            ?.let { DotsCelestialMessageDataAdapter().deserialize(it, DotsStreamAgentResponse::class.java, context) }
        // status and timestamp each fall back to zero when they are absent, JSON null or not
        // readable as numbers.
        val status = runCatching {
            root.get("status")
                ?.takeIf { !it.isJsonNull }
                ?.asInt
                ?: 0
        }.getOrDefault(0)
        val timestamp = runCatching {
            root.get("timestamp")
                ?.takeIf { !it.isJsonNull }
                ?.asLong
                ?: 0L
        }.getOrDefault(0L)
        // An index of -1 is still read as -1 even though hasValidIndex is false. So index alone
        // does not show whether the value was valid.
        val index = runCatching { indexElement?.asInt }.getOrNull() ?: 0
        return DotsCelestialMessage(
            uuid = uuid,
            data = data,
            status = status,
            timestamp = timestamp,
            index = index,
            hasValidIndex = indexIsValid,
        )
    }
}
