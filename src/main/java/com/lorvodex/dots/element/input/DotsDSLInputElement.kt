/*
 * Wraps input params as a template-backed spark model. It exposes the params JSON as its data and
 * builds its unique id from the template name and the params hash.
 */
package com.lorvodex.dots.element.input

import com.google.gson.JsonObject
import com.lorvodex.dots.spark.IDotsSparkModel

class DotsDSLInputElement(
    override val templateName: String,
    params: DotsInputParams
) : DotsInputElement(params), IDotsSparkModel {

    override val data: JsonObject = paramsJson

    override val uniqueId: String
        get() = "${templateName}_${params.hashCode()}"

    /**
     * Checks the top-level info object first, then its nested "info" object. For example,
     * {"info":{"id":"7"}} yields "7"; missing or non-object info yields an empty string.
     */
    val dslContentId: String
        get() {
            val data = params.info as? JsonObject ?: return ""
            data.optDslContentIdOrNull()?.let { return it }
            val nestedInfo = data.get("info") as? JsonObject ?: return ""
            nestedInfo.optDslContentIdOrNull()?.let { return it }
            return ""
        }

    // First non-empty primitive value among the content id keys, checked in order
    private fun JsonObject.optDslContentIdOrNull(): String? {
        return DSL_CONTENT_ID_KEYS
            .firstNotNullOfOrNull { key -> this.get(key)?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotEmpty() } }
    }

    companion object {
        private val DSL_CONTENT_ID_KEYS = listOf("batch_id", "id", "note_id")
    }
}
