/*
 * Holds a numeric status and an array of Edith2PasserMediaResult entries, both nullable and null
 * when missing from JSON.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class Edith2PasserMediaAiPassersegRes(
    @Json(name = "status")
    val status: BigDecimal? = null,
    @Json(name = "result")
    val result: Array<Edith2PasserMediaResult>? = null
)
