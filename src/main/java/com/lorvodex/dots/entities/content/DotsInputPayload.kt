/*
 * Gson-mapped input payload that keeps inputs as raw JSON, with type defaulting to the USER_INPUT
 * code 4.
 */
package com.lorvodex.dots.entities.content

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class DotsInputPayload(
    @SerializedName("inputs")
    val inputs: JsonElement? =  null,
    @SerializedName("type")
    val type: Int = DotsContentPayloadType.USER_INPUT.value
)
