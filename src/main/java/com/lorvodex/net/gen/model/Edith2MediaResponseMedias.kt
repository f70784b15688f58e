/*
 * Holds one media entry as four nullable fields (a numeric type, raw data, a file id and a URL),
 * each left null when its JSON key is missing.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class Edith2MediaResponseMedias(
    @Json(name = "type")
    val type: BigDecimal? = null,
    @Json(name = "raw_data")
    val rawData: String? = null,
    @Json(name = "file_id")
    val fileId: String? = null,
    @Json(name = "url")
    val url: String? = null
)
