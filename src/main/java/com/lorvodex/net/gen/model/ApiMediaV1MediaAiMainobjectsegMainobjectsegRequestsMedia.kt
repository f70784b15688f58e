/*
 * Describes one media input with four optional fields, each defaulting to null, mapped to JSON
 * keys type, raw_data, file_id and url.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsMedia(
    @Json(name = "type")
    val type: BigDecimal? = null,
    @Json(name = "raw_data")
    val rawData: kotlin.String? = null,
    @Json(name = "file_id")
    val fileId: kotlin.String? = null,
    @Json(name = "url")
    val url: kotlin.String? = null
) {
}
