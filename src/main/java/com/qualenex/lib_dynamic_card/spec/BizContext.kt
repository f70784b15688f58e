/*
 * Defines the context a caller supplies: optional extra values and their JSON form.
 */
package com.qualenex.lib_dynamic_card.spec

import com.google.gson.JsonObject

/**
 * 业务方上下文。
 */
interface BizContext {
    val extra: Map<String, Any?>?

    fun toContextJsonObject(): JsonObject
}
