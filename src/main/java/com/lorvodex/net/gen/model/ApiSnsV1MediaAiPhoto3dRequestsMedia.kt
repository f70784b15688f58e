/*
 * Holds one media entry: a required numeric type plus an optional raw data string, file id and
 * URL.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * When its JSON adapter reads it, omitted optional keys fall back to these null defaults.
 */
@JsonClass(generateAdapter = true)
data class ApiSnsV1MediaAiPhoto3dRequestsMedia(

    @Json(name = "type")
    val type: BigDecimal,

    @Json(name = "raw_data")
    val rawData: String? = null,

    @Json(name = "file_id")
    val fileId: String? = null,

    @Json(name = "url")
    val url: String? = null

)
