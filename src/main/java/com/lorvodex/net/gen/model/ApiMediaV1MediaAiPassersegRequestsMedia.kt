/*
 * Holds one media entry for JSON exchange through Moshi. Every property is nullable and defaults
 * to null, so a key missing from the input leaves its property null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class ApiMediaV1MediaAiPassersegRequestsMedia(
    @Json(name = "type")
    val type: BigDecimal ?= null,

    @Json(name = "raw_data")
    val rawData: String ?= null,

    @Json(name = "file_id")
    val fileId: String ?= null,

    @Json(name = "url")
    val url: String ?= null
)
