/*
 * Holds one media entry read from or written to JSON, mapping snake_case keys to four nullable
 * properties that all default to null, so any subset of the keys can be parsed.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass


@JsonClass(generateAdapter = true)
data class ApiSnsV1MediaAiPhoto3dRequestsMedias(
    @Json(name = "type")
    val type: java.math.BigDecimal? = null,
    @Json(name = "raw_data")
    val rawData: kotlin.String? = null,
    @Json(name = "file_id")
    val fileId: kotlin.String? = null,
    @Json(name = "url")
    val url: kotlin.String? = null
)
