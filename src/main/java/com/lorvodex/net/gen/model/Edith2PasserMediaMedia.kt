/*
 * Holds a media entry: a numeric type and three optional strings read from raw_data, file_id and
 * url, all null by default.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class Edith2PasserMediaMedia(
    @Json(name = "type")
    val type: BigDecimal? = null,
    @Json(name = "raw_data")
    val rawData: String? = null,
    @Json(name = "file_id")
    val fileId: String? = null,
    @Json(name = "url")
    val url: String? = null
)
