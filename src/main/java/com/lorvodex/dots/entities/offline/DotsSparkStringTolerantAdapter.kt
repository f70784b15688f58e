/*
 * Reads DotsSparkElementData from either a JSON object or a string that holds JSON text, and
 * returns null instead of throwing when neither yields an object.
 */
package com.lorvodex.dots.entities.offline

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Type

class DotsSparkStringTolerantAdapter : JsonDeserializer<DotsSparkElementData?> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): DotsSparkElementData? {
        val patchResult = PatchProxy.proxy3Para(json, typeOfT, context, this, DotsSparkStringTolerantAdapter::class.java, 97788)
        if (patchResult.isSupported) {
            return patchResult.result as DotsSparkElementData?
        }

        // runCatching turns any parse or deserialization exception into a null result.
        return runCatching {
            // A string whose text is {"a":1} is parsed into that object, while a non-string value
            // is used unchanged.
            val normalized = if (json.isJsonPrimitive && json.asJsonPrimitive.isString) {
                JsonParser.parseString(json.asString)
            } else {
                json
            }
            // Arrays, numbers, JSON null and strings that do not parse to an object all give null.
            if (!normalized.isJsonObject) {
                return@runCatching null
            }

            context.deserialize<DotsSparkElementData?>(normalized, DotsSparkElementData::class.java)
        }.getOrNull()
    }
}
