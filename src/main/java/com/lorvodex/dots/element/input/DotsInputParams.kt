/*
 * Holds an input's type and raw JSON info; toJson puts both into an object under "type" and
 * "info".
 */
package com.lorvodex.dots.element.input

import androidx.annotation.Keep

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Dots 输入参数
 */
@Keep
data class DotsInputParams(
    val type: String?,
    val info: JsonElement?,
) {
    fun toJson(): JsonObject {
        val json = JsonObject()
        json.addProperty("type", type)
        json.add("info", info)
        return json
    }
}
